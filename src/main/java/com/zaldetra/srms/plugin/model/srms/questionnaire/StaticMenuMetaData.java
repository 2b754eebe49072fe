/*
 * Menu metadata for a static menu whose entries are a fixed list of StaticMenuItem rather than the
 * result of a query.
 */
package com.zaldetra.srms.plugin.model.srms.questionnaire;

import com.zaldetra.srms.plugin.model.questionnaire.MenuType;
import com.zaldetra.srms.plugin.model.questionnaire.StaticMenuItem;

import java.util.List;

public class StaticMenuMetaData extends MenuMetaData {
    private final List<StaticMenuItem> items;

    public StaticMenuMetaData(List<StaticMenuItem> items) {
        // The query-related parent fields (source form, qualification, label, value and order
        // fields, qualifier pattern, distinct) do not apply here and are passed as null or zero.
        super(MenuType.STATIC, null, null, 0, 0, 0, null, 0);
        this.items = items;
    }

    public List<StaticMenuItem> getItems() {
        return items;
    }
}
