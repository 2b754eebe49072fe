package com.zaldetra.srms.plugin.services;

import com.zaldetra.srms.plugin.model.questionnaire.MenuComponent;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;

import java.util.List;
import java.util.Map;

/**
 * 
 * Interface responsible for getting Menu items for given Menu Meta Data
 * 
 */
public interface MenuItemService {
    List<MenuComponent> getMenuItems(MenuMetaData menuMetaData);

    /**
     * This overload passes parameters for the dynamic menu. The overload below takes none.
     */
    List<MenuComponent> getDynamicMenuItems(MenuMetaData menuMetaData, Map<String, String> parameters);

    List<MenuComponent> getDynamicMenuItems(MenuMetaData menuMetaData);
}
