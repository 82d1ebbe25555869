/*
 * Holds one question with its text, introduction, score, comment score, comment flag and sort
 * value, plus a local isInPut flag. isInPut starts false. Nothing here links it to the other
 * fields.
 */
package com.lorbera.micro.lesson.model;

public class QuestionCommentModel {

    /** 输入评论测试题 */
    private boolean isInPut = false;

    /**
     * The field is named isInPut, so this accessor pair is isInPut and setInPut.
     */
    public boolean isInPut() {
        return isInPut;
    }

    public void setInPut(boolean inPut) {
        isInPut = inPut;
    }

    /**
     * The int fields read 0 until set, so a score or comment score of 0 cannot be told apart from
     * one that was never filled.
     */
    private int commentScore;
    private int id;
    private int ifComment;
    private String introduce;
    private String question;
    private int score;
    private int sort;

    public int getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(int commentScore) {
        this.commentScore = commentScore;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIfComment() {
        return ifComment;
    }

    public void setIfComment(int ifComment) {
        this.ifComment = ifComment;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
