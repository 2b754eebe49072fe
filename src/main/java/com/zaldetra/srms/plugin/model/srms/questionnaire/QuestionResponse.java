/*
 * Holds one stored answer to a question. The SRId, question id, question text and question
 * definition id identify what was answered. The answer comes with its format, label and HTML form,
 * alongside a commit status, the question's order, a hidden flag and an oboUser value. Only the
 * answer, its label and its HTML form have setters, and everything else is fixed at construction.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

public class QuestionResponse {

    private final String SRId;

    private final String questionId;

    private final String questionText;

    private String answer;

    private final String answerFormat;

    private final int commitStatus;

    private final int questionOrder;

    private String answerLabel;

    private String answerHTML;

    private final String questionDefId;

    private final boolean hidden;

    private final String oboUser;

    /**
     * Builds an empty response with every string null and hidden false. commitStatus and
     * questionOrder are set to -1, so an unfilled instance differs from one at order 0.
     */
    public QuestionResponse(){
        this(null, null, null, null, null, -1, -1, null, null, null, false, null);
    }

    public QuestionResponse(String SRId, String questionId, String questionText,
                            String answer, String answerFormat, int commitStatus,
                            int questionOrder, String answerLabel, String answerHTML, String questionDefId,
                            boolean hidden, String oboUser) {
        this.SRId = SRId;
        this.questionId = questionId;
        this.questionText = questionText;
        this.answer = answer;
        this.answerFormat = answerFormat;
        this.commitStatus = commitStatus;
        this.questionOrder = questionOrder;
        this.answerLabel = answerLabel;
        this.answerHTML = answerHTML;
        this.questionDefId = questionDefId;
        this.hidden = hidden;
        this.oboUser = oboUser;
    }

    /**
     * The getter is spelled getSRID, unlike the field name SRId.
     */
    public String getSRID() {
        return SRId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerFormat() {
        return answerFormat;
    }

    public int getCommitStatus() {
        return commitStatus;
    }

    public int getQuestionOrder() {
        return questionOrder;
    }

    public String getAnswerLabel() {
        return answerLabel;
    }

    public String getAnswerHTML() {
        return answerHTML;
    }

    public String getQuestionDefId() {
        return questionDefId;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getOboUser() {
        return oboUser;
    }

    /**
     * The three setters are independent. Setting the answer does not refresh its label or its HTML
     * form.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerLabel(String answerLabel){
        this.answerLabel = answerLabel;
    }

    public void setAnswerHTML(String answerHTML){
        this.answerHTML = answerHTML;
    }

}
