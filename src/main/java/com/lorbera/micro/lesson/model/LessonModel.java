/*
 * Holds one lesson record: many descriptive, price, teacher and flag values, nearly all kept as
 * strings, plus an optional MicrolectureContent that groups knowledge points, attached files and
 * child videos. Both the outer class and MicrolectureContent implement Parcelable. writeToParcel
 * writes the fields in a fixed sequence. The Parcel constructor, reached through CREATOR, and the
 * public readFromParcel read them back in that exact sequence, with the nested content going
 * through its own CREATOR. Adding, removing or reordering a field therefore means changing all
 * three parcel methods of that class together, or every later value is read from the wrong slot.
 */
package com.lorbera.micro.lesson.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every top-level value except ifSell and the nested content is a String. Ids, counts and prices
 * that look numeric must be parsed by callers before arithmetic or comparison, and an unset value
 * is null rather than zero.
 */
public class LessonModel implements Parcelable {

    /**
     * These are ints, while the top-level ifOnline flag is a String, so checking it against them
     * needs a parse or a string compare with "0" or "1". MicrolectureContent.ifOnlineX is already
     * an int and compares directly.
     */
    public static final int STATUS_OFFLINE = 0; // 未发布
    public static final int STATUS_ONLINE = 1;// 已发布

    private String bookType;
    private String bookTypeNumber;
    private String catalogueNumber;
    private String catalogueType;
    private String chapterNew;
    private String chapterNumber;
    /**
     * Held as text, like microOriginalPrice, microPresentPrice and sellPrice, so any price
     * arithmetic needs a parse first. A null here stays null through parceling, because
     * writeString records null and readString returns it.
     */
    private String chapterPrice;
    private String classIds;
    private String className;
    private String coverPicture;
    private String grade;
    private String gradeId;
    private String gradeName;
    private String hightBookType;

    /**
     * The lesson id is a String here, while the nested content's chapterId and the list beans' ids
     * are ints, so matching them across levels needs a conversion.
     */
    private String id;
    private String ifAddContent;
    private String ifDeleted;
    private String ifMicroVip;
    private String ifOnline;
    private String ifSerialize;
    /**
     * A separate field from ifAddContent, with its own accessors and its own parcel slot, so
     * setting one never changes the other.
     */
    private String if_add_content;
    private String if_have_catalogue;
    private String if_have_serialize;
    private String if_self_build;
    private String if_submit;
    private String introduceImage;
    private String introduceText;
    private String key;
    private String lastLearn;
    private String microOriginalPrice;
    private String microPresentPrice;
    private String name;
    /**
     * A count held as text; a null or empty value has to be handled before parsing it.
     */
    private String people_number;
    /**
     * The field is named source, the same as readFromParcel's Parcel parameter, which is why that
     * method must assign it through this.source.
     */
    private String source;
    private String stageId;
    private String state;
    private String structure;
    private String subjectId;
    private String subjectName;
    private String teacherAchievement;
    private String teacherId;
    private String teacherName;
    private String termName;
    private String type;
    private String version;
    private String sellPrice;
    /**
     * The only primitive among the top-level fields, so it is 0, not null, until set. In the
     * parcel it sits between type and version rather than at its declaration position, and both
     * readers follow that position.
     */
    private int ifSell;

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public int getIfSell() {
        return ifSell;
    }

    public void setIfSell(int ifSell) {
        this.ifSell = ifSell;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getBookTypeNumber() {
        return bookTypeNumber;
    }

    public void setBookTypeNumber(String bookTypeNumber) {
        this.bookTypeNumber = bookTypeNumber;
    }

    public String getCatalogueNumber() {
        return catalogueNumber;
    }

    public void setCatalogueNumber(String catalogueNumber) {
        this.catalogueNumber = catalogueNumber;
    }

    public String getCatalogueType() {
        return catalogueType;
    }

    public void setCatalogueType(String catalogueType) {
        this.catalogueType = catalogueType;
    }

    public String getChapterNew() {
        return chapterNew;
    }

    public void setChapterNew(String chapterNew) {
        this.chapterNew = chapterNew;
    }

    public String getChapterNumber() {
        return chapterNumber;
    }

    public void setChapterNumber(String chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public String getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(String chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getHightBookType() {
        return hightBookType;
    }

    public void setHightBookType(String hightBookType) {
        this.hightBookType = hightBookType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIfAddContent() {
        return ifAddContent;
    }

    public void setIfAddContent(String ifAddContent) {
        this.ifAddContent = ifAddContent;
    }

    public String getIfDeleted() {
        return ifDeleted;
    }

    public void setIfDeleted(String ifDeleted) {
        this.ifDeleted = ifDeleted;
    }

    public String getIfMicroVip() {
        return ifMicroVip;
    }

    public void setIfMicroVip(String ifMicroVip) {
        this.ifMicroVip = ifMicroVip;
    }

    public String getIfOnline() {
        return ifOnline;
    }

    public void setIfOnline(String ifOnline) {
        this.ifOnline = ifOnline;
    }

    public String getIfSerialize() {
        return ifSerialize;
    }

    public void setIfSerialize(String ifSerialize) {
        this.ifSerialize = ifSerialize;
    }

    public String getIf_add_content() {
        return if_add_content;
    }

    public void setIf_add_content(String if_add_content) {
        this.if_add_content = if_add_content;
    }

    public String getIf_have_catalogue() {
        return if_have_catalogue;
    }

    public void setIf_have_catalogue(String if_have_catalogue) {
        this.if_have_catalogue = if_have_catalogue;
    }

    public String getIf_have_serialize() {
        return if_have_serialize;
    }

    public void setIf_have_serialize(String if_have_serialize) {
        this.if_have_serialize = if_have_serialize;
    }

    public String getIf_self_build() {
        return if_self_build;
    }

    public void setIf_self_build(String if_self_build) {
        this.if_self_build = if_self_build;
    }

    public String getIf_submit() {
        return if_submit;
    }

    public void setIf_submit(String if_submit) {
        this.if_submit = if_submit;
    }

    public String getIntroduceImage() {
        return introduceImage;
    }

    public void setIntroduceImage(String introduceImage) {
        this.introduceImage = introduceImage;
    }

    public String getIntroduceText() {
        return introduceText;
    }

    public void setIntroduceText(String introduceText) {
        this.introduceText = introduceText;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLastLearn() {
        return lastLearn;
    }

    public void setLastLearn(String lastLearn) {
        this.lastLearn = lastLearn;
    }

    public String getMicroOriginalPrice() {
        return microOriginalPrice;
    }

    public void setMicroOriginalPrice(String microOriginalPrice) {
        this.microOriginalPrice = microOriginalPrice;
    }

    public String getMicroPresentPrice() {
        return microPresentPrice;
    }

    public void setMicroPresentPrice(String microPresentPrice) {
        this.microPresentPrice = microPresentPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeople_number() {
        return people_number;
    }

    public void setPeople_number(String people_number) {
        this.people_number = people_number;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTeacherAchievement() {
        return teacherAchievement;
    }

    public void setTeacherAchievement(String teacherAchievement) {
        this.teacherAchievement = teacherAchievement;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * May be null. writeParcelable then records a null marker and readParcelable hands back null,
     * so callers of getMicrolectureContent must handle null after a parcel round trip as well as
     * before one.
     */
    private MicrolectureContent microlectureContent;

    public MicrolectureContent getMicrolectureContent() {
        return microlectureContent;
    }

    public void setMicrolectureContent(MicrolectureContent microlectureContent) {
        this.microlectureContent = microlectureContent;
    }

    /**
     * Parcelable itself, but its three list fields hold Serializable beans. Parcel.writeList
     * stores each element through writeValue, which falls back to Java serialization for them, so
     * the nested beans need no parcel code of their own.
     */
    public static class MicrolectureContent implements Parcelable {

        /**
         * An int, so it reads 0 until set, unlike the String ids of the outer class.
         */
        private int chapterId;
        /**
         * The lists stay null until a setter runs, but after unparceling they are always fresh
         * ArrayLists, and a list written as null arrives empty.
         */
        private List<ContentKnowledgeVOList> contentKnowledgeVOList;
        private List<FileList> fileList;
        private String id;
        /**
         * Gson fills this from the key ifOnline, which keeps this flag an int while the outer
         * class's ifOnline is a String.
         */
        @SerializedName("ifOnline")
        private int ifOnlineX;
        private List<MicrolectureContentChildList> microlectureContentChildList;
        private String microlectureId;

        public int getChapterId() {
            return chapterId;
        }

        public void setChapterId(int chapterId) {
            this.chapterId = chapterId;
        }

        public List<ContentKnowledgeVOList> getContentKnowledgeVOList() {
            return contentKnowledgeVOList;
        }

        public void setContentKnowledgeVOList(List<ContentKnowledgeVOList> contentKnowledgeVOList) {
            this.contentKnowledgeVOList = contentKnowledgeVOList;
        }

        public List<FileList> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileList> fileList) {
            this.fileList = fileList;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIfOnlineX() {
            return ifOnlineX;
        }

        public void setIfOnlineX(int ifOnlineX) {
            this.ifOnlineX = ifOnlineX;
        }

        public List<MicrolectureContentChildList> getMicrolectureContentChildList() {
            return microlectureContentChildList;
        }

        public void setMicrolectureContentChildList(List<MicrolectureContentChildList> microlectureContentChildList) {
            this.microlectureContentChildList = microlectureContentChildList;
        }

        public String getMicrolectureId() {
            return microlectureId;
        }

        public void setMicrolectureId(String microlectureId) {
            this.microlectureId = microlectureId;
        }

        /**
         * Serializable without a declared serialVersionUID, so Java computes one from the class
         * shape. Both ends of an in-app parcel use the same class, so the computed values match
         * there.
         */
        public static class ContentKnowledgeVOList implements Serializable {
            private String content;
            private int id;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }


        }

        public static class FileList implements Serializable {
            private int file_height;
            private int file_id;
            private String file_name;
            private String file_path;
            /**
             * An int, so it holds sizes only up to Integer.MAX_VALUE; the units are not fixed by
             * this code.
             */
            private int file_size;
            private String file_type;
            private int file_width;
            private String sizeName;

            public int getFile_height() {
                return file_height;
            }

            public void setFile_height(int file_height) {
                this.file_height = file_height;
            }

            public int getFile_id() {
                return file_id;
            }

            public void setFile_id(int file_id) {
                this.file_id = file_id;
            }

            public String getFile_name() {
                return file_name;
            }

            public void setFile_name(String file_name) {
                this.file_name = file_name;
            }

            public String getFile_path() {
                return file_path;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }

            public int getFile_size() {
                return file_size;
            }

            public void setFile_size(int file_size) {
                this.file_size = file_size;
            }

            public String getFile_type() {
                return file_type;
            }

            public void setFile_type(String file_type) {
                this.file_type = file_type;
            }

            public int getFile_width() {
                return file_width;
            }

            public void setFile_width(int file_width) {
                this.file_width = file_width;
            }

            public String getSizeName() {
                return sizeName;
            }

            public void setSizeName(String sizeName) {
                this.sizeName = sizeName;
            }


        }

        /**
         * One child video entry of the content. It travels inside the parent's parcel through Java
         * serialization, like the other two bean types.
         */
        public static class MicrolectureContentChildList implements Serializable {
            private int contentId;
            private int id;
            /**
             * No getter or setter is declared for name, but Java serialization still carries it
             * with the other fields.
             */
            private String name;
            private String videoImage;
            private int videoTime;
            private String videoUrl;

            public int getContentId() {
                return contentId;
            }

            public void setContentId(int contentId) {
                this.contentId = contentId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getVideoImage() {
                return videoImage;
            }

            public void setVideoImage(String videoImage) {
                this.videoImage = videoImage;
            }

            public int getVideoTime() {
                return videoTime;
            }

            public void setVideoTime(int videoTime) {
                this.videoTime = videoTime;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }
        }


        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes chapterId, the knowledge list, the file list, id, ifOnlineX, the child list and
         * microlectureId in that order. writeList records a null list as length -1, and readList
         * then adds no elements, so a null list comes out as an empty list on the reading side.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.chapterId);
            dest.writeList(this.contentKnowledgeVOList);
            dest.writeList(this.fileList);
            dest.writeString(this.id);
            dest.writeInt(this.ifOnlineX);
            dest.writeList(this.microlectureContentChildList);
            dest.writeString(this.microlectureId);
        }

        /**
         * Reads in the same order into this existing instance. It replaces every list with a new
         * ArrayList before filling it, so earlier contents are dropped and no list is null
         * afterwards. Each element class's loader is passed so the Serializable values can be
         * resolved.
         */
        public void readFromParcel(Parcel source) {
            this.chapterId = source.readInt();
            this.contentKnowledgeVOList = new ArrayList<ContentKnowledgeVOList>();
            source.readList(this.contentKnowledgeVOList, ContentKnowledgeVOList.class.getClassLoader());
            this.fileList = new ArrayList<FileList>();
            source.readList(this.fileList, FileList.class.getClassLoader());
            this.id = source.readString();
            this.ifOnlineX = source.readInt();
            this.microlectureContentChildList = new ArrayList<MicrolectureContentChildList>();
            source.readList(this.microlectureContentChildList, MicrolectureContentChildList.class.getClassLoader());
            this.microlectureId = source.readString();
        }

        /**
         * Leaves every list and string null and both ints 0 until setters run.
         */
        public MicrolectureContent() {
        }

        /**
         * Repeats readFromParcel step by step. CREATOR calls this constructor, so it,
         * readFromParcel and writeToParcel must keep one shared field order.
         */
        protected MicrolectureContent(Parcel in) {
            this.chapterId = in.readInt();
            this.contentKnowledgeVOList = new ArrayList<ContentKnowledgeVOList>();
            in.readList(this.contentKnowledgeVOList, ContentKnowledgeVOList.class.getClassLoader());
            this.fileList = new ArrayList<FileList>();
            in.readList(this.fileList, FileList.class.getClassLoader());
            this.id = in.readString();
            this.ifOnlineX = in.readInt();
            this.microlectureContentChildList = new ArrayList<MicrolectureContentChildList>();
            in.readList(this.microlectureContentChildList, MicrolectureContentChildList.class.getClassLoader());
            this.microlectureId = in.readString();
        }

        /**
         * Android reads this public static field when rebuilding the type from a parcel, including
         * through the outer class's readParcelable. newArray only allocates an empty typed array.
         */
        public static final Parcelable.Creator<MicrolectureContent> CREATOR = new Parcelable.Creator<MicrolectureContent>() {
            @Override public MicrolectureContent createFromParcel(Parcel source) {
                return new MicrolectureContent(source);
            }

            @Override public MicrolectureContent[] newArray(int size) {
                return new MicrolectureContent[size];
            }
        };
    }

    /**
     * Returns 0 because neither this object nor its nested content holds a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes 46 strings, one int and the nested content. ifSell is written after type and before
     * version, not where it is declared. For example, with type "A", ifSell 1 and version "B", the
     * parcel holds a string, an int, then a string. A reader that took version before ifSell would
     * read the int slot as a string and shift every later field.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookType);
        dest.writeString(this.bookTypeNumber);
        dest.writeString(this.catalogueNumber);
        dest.writeString(this.catalogueType);
        dest.writeString(this.chapterNew);
        dest.writeString(this.chapterNumber);
        dest.writeString(this.chapterPrice);
        dest.writeString(this.classIds);
        dest.writeString(this.className);
        dest.writeString(this.coverPicture);
        dest.writeString(this.grade);
        dest.writeString(this.gradeId);
        dest.writeString(this.gradeName);
        dest.writeString(this.hightBookType);
        dest.writeString(this.id);
        dest.writeString(this.ifAddContent);
        dest.writeString(this.ifDeleted);
        dest.writeString(this.ifMicroVip);
        dest.writeString(this.ifOnline);
        dest.writeString(this.ifSerialize);
        dest.writeString(this.if_add_content);
        dest.writeString(this.if_have_catalogue);
        dest.writeString(this.if_have_serialize);
        dest.writeString(this.if_self_build);
        dest.writeString(this.if_submit);
        dest.writeString(this.introduceImage);
        dest.writeString(this.introduceText);
        dest.writeString(this.key);
        dest.writeString(this.lastLearn);
        dest.writeString(this.microOriginalPrice);
        dest.writeString(this.microPresentPrice);
        dest.writeString(this.name);
        dest.writeString(this.people_number);
        dest.writeString(this.source);
        dest.writeString(this.stageId);
        dest.writeString(this.state);
        dest.writeString(this.structure);
        dest.writeString(this.subjectId);
        dest.writeString(this.subjectName);
        dest.writeString(this.teacherAchievement);
        dest.writeString(this.teacherId);
        dest.writeString(this.teacherName);
        dest.writeString(this.termName);
        dest.writeString(this.type);
        dest.writeInt(this.ifSell);
        dest.writeString(this.version);
        dest.writeString(this.sellPrice);
        // Writes the content's class name, then calls its writeToParcel with the same flags. A
        // null content is written as a null marker instead.
        dest.writeParcelable(this.microlectureContent, flags);
    }

    /**
     * Fills this existing instance from a parcel in writeToParcel's order. Reading a parcel that
     * was not written by writeToParcel misaligns every field after the first mismatch.
     */
    public void readFromParcel(Parcel source) {
        this.bookType = source.readString();
        this.bookTypeNumber = source.readString();
        this.catalogueNumber = source.readString();
        this.catalogueType = source.readString();
        this.chapterNew = source.readString();
        this.chapterNumber = source.readString();
        this.chapterPrice = source.readString();
        this.classIds = source.readString();
        this.className = source.readString();
        this.coverPicture = source.readString();
        this.grade = source.readString();
        this.gradeId = source.readString();
        this.gradeName = source.readString();
        this.hightBookType = source.readString();
        this.id = source.readString();
        this.ifAddContent = source.readString();
        this.ifDeleted = source.readString();
        this.ifMicroVip = source.readString();
        this.ifOnline = source.readString();
        this.ifSerialize = source.readString();
        this.if_add_content = source.readString();
        this.if_have_catalogue = source.readString();
        this.if_have_serialize = source.readString();
        this.if_self_build = source.readString();
        this.if_submit = source.readString();
        this.introduceImage = source.readString();
        this.introduceText = source.readString();
        this.key = source.readString();
        this.lastLearn = source.readString();
        this.microOriginalPrice = source.readString();
        this.microPresentPrice = source.readString();
        this.name = source.readString();
        this.people_number = source.readString();
        // On the right, source is the Parcel parameter and this.source is the field. Without
        // this., the line would try to assign a String to the Parcel variable and would not
        // compile.
        this.source = source.readString();
        this.stageId = source.readString();
        this.state = source.readString();
        this.structure = source.readString();
        this.subjectId = source.readString();
        this.subjectName = source.readString();
        this.teacherAchievement = source.readString();
        this.teacherId = source.readString();
        this.teacherName = source.readString();
        this.termName = source.readString();
        this.type = source.readString();
        // Read back at the same position writeToParcel used, between type and version.
        this.ifSell = source.readInt();
        this.version = source.readString();
        this.sellPrice = source.readString();
        // The loader lets Android find MicrolectureContent.CREATOR from the class name written
        // earlier. The result is null when null was written.
        this.microlectureContent = source.readParcelable(MicrolectureContent.class.getClassLoader());
    }

    /**
     * Leaves all strings and the content null and ifSell 0 until setters run.
     */
    public LessonModel() {
    }

    /**
     * CREATOR calls this constructor. It repeats readFromParcel's sequence exactly, so both must
     * change together with writeToParcel.
     */
    protected LessonModel(Parcel in) {
        this.bookType = in.readString();
        this.bookTypeNumber = in.readString();
        this.catalogueNumber = in.readString();
        this.catalogueType = in.readString();
        this.chapterNew = in.readString();
        this.chapterNumber = in.readString();
        this.chapterPrice = in.readString();
        this.classIds = in.readString();
        this.className = in.readString();
        this.coverPicture = in.readString();
        this.grade = in.readString();
        this.gradeId = in.readString();
        this.gradeName = in.readString();
        this.hightBookType = in.readString();
        this.id = in.readString();
        this.ifAddContent = in.readString();
        this.ifDeleted = in.readString();
        this.ifMicroVip = in.readString();
        this.ifOnline = in.readString();
        this.ifSerialize = in.readString();
        this.if_add_content = in.readString();
        this.if_have_catalogue = in.readString();
        this.if_have_serialize = in.readString();
        this.if_self_build = in.readString();
        this.if_submit = in.readString();
        this.introduceImage = in.readString();
        this.introduceText = in.readString();
        this.key = in.readString();
        this.lastLearn = in.readString();
        this.microOriginalPrice = in.readString();
        this.microPresentPrice = in.readString();
        this.name = in.readString();
        this.people_number = in.readString();
        this.source = in.readString();
        this.stageId = in.readString();
        this.state = in.readString();
        this.structure = in.readString();
        this.subjectId = in.readString();
        this.subjectName = in.readString();
        this.teacherAchievement = in.readString();
        this.teacherId = in.readString();
        this.teacherName = in.readString();
        this.termName = in.readString();
        this.type = in.readString();
        this.ifSell = in.readInt();
        this.version = in.readString();
        this.sellPrice = in.readString();
        this.microlectureContent = in.readParcelable(MicrolectureContent.class.getClassLoader());
    }

    /**
     * Android reads this public static field by name to rebuild a LessonModel from a parcel.
     * newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<LessonModel> CREATOR = new Parcelable.Creator<LessonModel>() {
        @Override public LessonModel createFromParcel(Parcel source) {
            return new LessonModel(source);
        }

        @Override public LessonModel[] newArray(int size) {
            return new LessonModel[size];
        }
    };
}
