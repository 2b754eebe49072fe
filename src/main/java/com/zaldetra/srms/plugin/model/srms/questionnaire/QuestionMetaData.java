/*
 * Holds the locale-specific display data of a question: text, instructions and response type.
 * Depending on the type, it also holds a list of choices, a menu description or a range choice,
 * plus direction, maximum length and row count. The short constructors each fill one shape and
 * delegate to the full one, passing null or zero for the parts that shape lacks. getResponseLabels
 * and getResponseValues read the choices through a sorted copy, so the stored list keeps its given
 * order.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

import com.zaldetra.srms.plugin.model.questionnaire.RangeChoice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestionMetaData {
    private final String id;

    private final String locale;

    private final String text;

    private final QuestionResponseType type;

    private final List<ChoiceMetaData> choices;

    private final MenuMetaData menu;

    private final RangeChoice rangeChoice;

    private final int direction;

    private final int maxlength;

    private final int numberOfRows;

    private final String instructions;

    /**
     * Plain text question with null choices, menu and range, zero direction and maxlength, and one
     * row. The label and value getters need a non-null choices list, which this leaves null.
     */
    public QuestionMetaData(String questionId, String locale, String questionText, String instructions) {
        this(questionId, locale, questionText, QuestionResponseType.TEXT, null, null, null, 0, 0, 1, instructions);
    }

    /**
     * Text question whose length and row count are set by the caller.
     */
    public QuestionMetaData(String questionId, String locale, String questionText, int maxlength, int numberOfRows, String instructions) {
        this(questionId, locale, questionText, QuestionResponseType.TEXT, null, null, null, 0,
                maxlength, numberOfRows, instructions);
    }

    /**
     * Any response type with no choices, menu or range and a single row. choices stays null here
     * too, so the label and value getters cannot be used on these instances.
     */
    public QuestionMetaData(String questionId, String locale, String questionText, QuestionResponseType questionResponseType, String instructions) {
        this(questionId, locale, questionText, questionResponseType, null, null, null, 0, 0, 1, instructions);
    }

    /**
     * Choice question with direction, maxlength and row count all zero.
     */
    public QuestionMetaData(String questionId, String locale, String questionText, QuestionResponseType type, List<ChoiceMetaData> choices, String instructions) {
        this(questionId, locale, questionText, type, choices, null, null, 0, 0, 0, instructions);
    }

    /**
     * As above, with the direction set by the caller.
     */
    public QuestionMetaData(String questionId, String locale, String questionText, QuestionResponseType type, List<ChoiceMetaData> choices, int direction, String instructions) {
        this(questionId, locale, questionText, type, choices, null, null, direction, 0, 0, instructions);
    }

    /**
     * Menu question. choices is set to an empty list, so the label and value getters return empty
     * lists.
     */
    public QuestionMetaData(String questionId, String locale, String questionText, QuestionResponseType type, MenuMetaData menu, String instructions) {
        this(questionId, locale, questionText, type, new ArrayList<ChoiceMetaData>(), menu, null, 0, 0, 0, instructions);
    }

    /**
     * The type is fixed to RANGE_CHOICE, with an empty choices list and no menu.
     */
    public QuestionMetaData(String questionId, String locale, String questionText, RangeChoice rangeChoice, String instructions) {
        this(questionId, locale, questionText, QuestionResponseType.RANGE_CHOICE, new ArrayList<ChoiceMetaData>(), null, rangeChoice, 0, 0, 0, instructions);
    }

    /**
     * Stores every argument as given. No check ties the type to which of choices, menu or
     * rangeChoice is set.
     */
    public QuestionMetaData(String questionId, String locale, String questionText, QuestionResponseType type, List<ChoiceMetaData> choices, MenuMetaData menu, RangeChoice rangeChoice, int direction, int maxlength, int numberOfRows, String instructions) {
        this.id = questionId;
        this.locale = locale;
        this.text = questionText;
        this.type = type;
        this.choices = choices;
        this.menu = menu;
        this.rangeChoice = rangeChoice;
        this.direction = direction;
        this.maxlength = maxlength;
        this.numberOfRows = numberOfRows;
        this.instructions = instructions;
    }

    public String getId() {
        return id;
    }

    public String getLocale() {
        return locale;
    }

    public String getText() {
        return text;
    }

    public QuestionResponseType getType() {
        return type;
    }

    public List<ChoiceMetaData> getChoices() {
        return choices;
    }

    /**
     * The labels in the order of their choices, whatever the orders' first value or gaps: orders
     * 2, 1, 5 give [L1, L2, L5].
     */
    public List<String> getResponseLabels() {
        List<String> labels = new ArrayList<>(choices.size());
        for(ChoiceMetaData choice : choicesInOrder()) {
            labels.add(choice.getLabel());
        }        
        return labels;
    }

    /**
     * Same order as getResponseLabels. The values are the integer valueIds, not the choices'
     * value strings.
     */
    public List<Integer> getResponseValues() {
        List<Integer> values = new ArrayList<>(choices.size());
        for(ChoiceMetaData choice : choicesInOrder()) {
            values.add(choice.getValueId());
        }        
        return values;
    }

    private List<ChoiceMetaData> choicesInOrder() {
        // Sorts a copy, so the stored list, which may be shared with the caller, keeps its order.
        // Collections.sort is stable, so choices with equal order stay in their list order.
        List<ChoiceMetaData> sorted = new ArrayList<>(choices);
        Collections.sort(sorted, new Comparator<ChoiceMetaData>() {
            @Override
            public int compare(ChoiceMetaData one, ChoiceMetaData two) {
                // Negative when the first choice sorts earlier. Orders 2 and 5 give -3, so 2 comes
                // before 5.
                return one.getOrder() - two.getOrder();
            }
        });
        return sorted;
    }

    public MenuMetaData getMenu() {
        return menu;
    }

    public RangeChoice getRangeChoice() {
        return rangeChoice;
    }

    public int getDirection() {
        return direction;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public String getInstructions() {
        return instructions;
    }
}
