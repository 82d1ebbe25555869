/*
 * Row model for a sectioned list, where each instance is either a header row that carries a title
 * string or an item row that carries a KnowledgeTypeVO. The constructor used decides which, and
 * isHeader reports it to the section adapter.
 */
package com.lorbera.micro.lesson.model;

import com.chad.library.adapter.base.entity.JSectionEntity;

public class TaskDetailsPointModel extends JSectionEntity {
    /**
     * 是否为标题
     */
    private boolean isHeader;
    private TaskDetailsMoudel.PreviewTaskKnowledgeVOList.KnowledgeTypeVO typeVO;
    private String titleName;

    /**
     * Item-row constructor: titleName stays null.
     */
    public TaskDetailsPointModel(TaskDetailsMoudel.PreviewTaskKnowledgeVOList.KnowledgeTypeVO vo) {
        this.isHeader=false;
        typeVO = vo;
    }

    /**
     * Header-row constructor: typeVO stays null.
     */
    public TaskDetailsPointModel( String header) {
        this.isHeader=true;
        this.titleName = header;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public TaskDetailsMoudel.PreviewTaskKnowledgeVOList.KnowledgeTypeVO getTypeVO() {
        return typeVO;
    }

    public void setTypeVO(TaskDetailsMoudel.PreviewTaskKnowledgeVOList.KnowledgeTypeVO typeVO) {
        this.typeVO = typeVO;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    /**
     * Overrides the library's header check so it returns this class's own flag, which the
     * constructors and setHeader set.
     */
    @Override
    public boolean isHeader() {
        return isHeader;
    }
}
