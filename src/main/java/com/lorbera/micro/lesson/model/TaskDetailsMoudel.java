/*
 * Details of a preview task, loaded whole and read through getters. The top-level fields hold the
 * task's text, dates, submit flag and linked ids. The lists break results down per class, attach
 * files by media kind, and list knowledge points both for the task and per student. The
 * unfinished-student, image, video and voice beans add nothing to their parents, and both
 * knowledge lists share KnowledgeTypeVO.
 */
package com.lorbera.micro.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 预习任务详情
 */
public class TaskDetailsMoudel implements Serializable {

    private String id;
    private String title;
    private String description;
    private String endDate;
    private String submitTime;
    /**
     * An int flag that reads 0 when the data leaves it out.
     */
    private int ifSubmit;
    /**
     * microId, chapterId, catalogueId and subjectId link the task to a lesson, chapter, catalogue
     * entry and subject, each by a string id.
     */
    private String microId;
    private String chapterId;
    private String catalogueId;
    private String subjectId;
    /**
     * All class ids in one string, while clazzList carries the per-class detail; this class does
     * not split the string.
     */
    private String clazzIds;
    private List<ClazzListBean> clazzList;
    private List<FileListBean> fileList;
    private List<ImageListBean> imageList;
    private List<VideoListBean> videoList;
    private List<VoiceListBean> voiceList;
    private List<PreviewTaskKnowledgeVOList> previewTaskKnowledgeVOList;
    private List<PreviewTaskStudentKnowledgeVOList> previewTaskStudentKnowledgeVOList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public int getIfSubmit() {
        return ifSubmit;
    }

    public String getMicroId() {
        return microId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getClazzIds() {
        return clazzIds;
    }

    public List<ClazzListBean> getClazzList() {
        return clazzList;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public List<VoiceListBean> getVoiceList() {
        return voiceList;
    }

    public List<PreviewTaskKnowledgeVOList> getPreviewTaskKnowledgeVOList() {
        return previewTaskKnowledgeVOList;
    }

    public List<PreviewTaskStudentKnowledgeVOList> getPreviewTaskStudentKnowledgeVOList() {
        return previewTaskStudentKnowledgeVOList;
    }
    /**
     * One class's progress: its name, the students who finished and those who did not, and
     * per-knowledge breakdowns.
     */
    public static class ClazzListBean implements Serializable {

        private String clazzName;
        private List<FinishStudentsBean> finishStudents;
        private List<NofinishStudentsBean> nofinishStudents;
        private List<TaskClazzInfoVOList> taskClazzInfoVOList;

        public String getClazzName() {
            return clazzName;
        }

        public List<FinishStudentsBean> getFinishStudents() {
            return finishStudents;
        }

        public List<NofinishStudentsBean> getNofinishStudents() {
            return nofinishStudents;
        }

        public List<TaskClazzInfoVOList> getTaskClazzInfoVOList() {
            return taskClazzInfoVOList;
        }
        /**
         * A student entry. studentId is an int here, unlike the string ids in most other models,
         * so a missing id reads as 0.
         */
        public static class FinishStudentsBean implements Serializable {

            private int studentId;
            private String name;
            private String imageUrl;
            private int rankLevel;

            public int getStudentId() {
                return studentId;
            }

            public String getName() {
                return name;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public int getRankLevel() {
                return rankLevel;
            }
        }

        /**
         * Adds nothing to FinishStudentsBean, so an unfinished student has exactly the same fields
         * and can be passed wherever a FinishStudentsBean is expected.
         */
        public static class NofinishStudentsBean extends FinishStudentsBean {
        }

        /**
         * Per-knowledge breakdown within a class: the knowledge id and, for each type, the
         * students in it.
         */
        public static class TaskClazzInfoVOList implements Serializable {

            private String knowledgeId;
            private List<TaskClazzKnowledgeTypeVOList> taskClazzKnowledgeTypeVOList;

            public String getKnowledgeId() {
                return knowledgeId;
            }

            public List<TaskClazzKnowledgeTypeVOList> getTaskClazzKnowledgeTypeVOList() {
                return taskClazzKnowledgeTypeVOList;
            }
            /**
             * Groups students by an int type; the student rows reuse FinishStudentsBean.
             */
            public static class TaskClazzKnowledgeTypeVOList implements Serializable {

                private int type;
                private List<FinishStudentsBean> studentVOList;

                public int getType() {
                    return type;
                }

                public List<FinishStudentsBean> getStudentVOList() {
                    return studentVOList;
                }
            }
        }
    }

    /**
     * One attachment with snake_case names file_name, file_path, file_size and file_type, all
     * strings and read-only.
     */
    public static class FileListBean implements Serializable {

        private String file_name;
        private String file_path;
        private String file_size;
        private String file_type;

        public String getFile_name() {
            return file_name;
        }

        public String getFile_path() {
            return file_path;
        }

        public String getFile_size() {
            return file_size;
        }

        public String getFile_type() {
            return file_type;
        }
    }

    /**
     * ImageListBean, VideoListBean and VoiceListBean add nothing to FileListBean; only the list an
     * item sits in tells its media kind.
     */
    public static class ImageListBean extends FileListBean {
    }

    public static class VideoListBean extends FileListBean {
    }

    public static class VoiceListBean extends FileListBean {
    }

    /**
     * A knowledge point of the task: its id, its content and its per-type counts.
     */
    public static class PreviewTaskKnowledgeVOList implements Serializable {

        private String id;
        private String content;
        private List<KnowledgeTypeVO> knowledgeTypeVOList;

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public List<KnowledgeTypeVO> getKnowledgeTypeVOList() {
            return knowledgeTypeVOList;
        }
        /**
         * Counts for one type of a knowledge point. id, number and sum have setters, so they can
         * change after loading, while name and type stay as loaded.
         */
        public static class KnowledgeTypeVO implements Serializable {

            private String id;
            private String name;
            private int type;
            /**
             * number and sum are ints and read 0 when absent; this class keeps no rule that ties
             * one to the other.
             */
            private int number;
            private int sum;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getSum() {
                return sum;
            }

            public void setSum(int sum) {
                this.sum = sum;
            }
        }
    }

    /**
     * A knowledge point with an ifLearn flag. Its type counts use the same KnowledgeTypeVO as
     * PreviewTaskKnowledgeVOList.
     */
    public static class PreviewTaskStudentKnowledgeVOList implements Serializable {

        private String content;
        private int ifLearn;
        private List<PreviewTaskKnowledgeVOList.KnowledgeTypeVO> knowledgeTypeVOList;

        public String getContent() {
            return content;
        }

        public int getIfLearn() {
            return ifLearn;
        }

        public List<PreviewTaskKnowledgeVOList.KnowledgeTypeVO> getKnowledgeTypeVOList() {
            return knowledgeTypeVOList;
        }
    }
}
