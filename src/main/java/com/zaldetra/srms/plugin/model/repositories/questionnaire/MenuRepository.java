/*
 * Turns entries of the form named by MenuMetaData into MenuItem objects, one per entry. The
 * constructor records that form and the label, value and order field ids. getFieldIds tells the
 * inherited fetch code which fields to read, and mapEntryToDomainObject builds each item from the
 * fetched values.
 */
package com.zaldetra.srms.plugin.model.repositories.questionnaire;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.srms.plugin.model.questionnaire.MenuComponent;
import com.zaldetra.srms.plugin.model.questionnaire.MenuItem;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;

import java.util.Set;

public class MenuRepository extends AbstractAREntriesRepository<MenuComponent> {
   
   private final int fidItemLabel;
   private final int fidItemValue;
   private final int fidItemOrder;
   
   private static final String clazzName = MenuRepository.class.getName();
   
   public MenuRepository(ARServerUser context, MenuMetaData menuMetaData)
   {
      this.context = context;
      this.formName = menuMetaData.getItemSourceForm();
      this.fidItemLabel = menuMetaData.getFieldForItemLabel();
      this.fidItemValue = menuMetaData.getFieldForItemValue();
      this.fidItemOrder = menuMetaData.getFieldForItemOrder();
   }
   
   protected int[] getFieldIds() {
      // The order field is fetched only where the menu defines one.
      return fidItemOrder > 0 ? new int[] {fidItemLabel, fidItemValue, fidItemOrder} : new int[] {fidItemLabel, fidItemValue};
   }

   @Override
   protected MenuComponent mapEntryToDomainObject(Entry entry, ARServerUser context) {
      String label = "";
      String value = "";
      // Stays -1 when the entry carries no order field, as when getFieldIds left it out. An order
      // field that is present but null gives 0.
      int order = -1;
      Set<Integer> fieldIds = entry.keySet();
      
      for (int fid : fieldIds)
      {
         Value fieldValue = entry.get(fid);
         // Any exception here, such as a null value or a non-Integer order, leaves that variable
         // at the value it had before this field.
         try {
            if (fid == fidItemLabel) {
               label = fieldValue.getValue().toString();
            } else if (fid == fidItemValue) {
               value = fieldValue.getValue().toString();
            } 
            else if(fid == fidItemOrder)
            {
               Integer orderValue = ((Integer)(fieldValue.getValue()));
			   order = (orderValue != null) ? orderValue.intValue() : 0;
            }
         } catch (Exception e) {
            // values that cannot be read are skipped
         }
         label = (label == null) ? "" : label;
         value = (value == null) ? "" : value;
         
         // An empty side takes the other side's text, so a row with label "Yes" and a blank value
         // yields value "Yes". This runs after every field, but reading the real field later
         // overwrites the copy, so the order of the entry's keys does not change the result.
         value = (value.equals("") && !label.equals("")) ? label : value;
         label = ( label.equals("") && !value.equals("")) ? value : label;
      }
      
      Log.writeLog(clazzName, LogLevelConstants.FINE, "Menu Item Label: " + label + " Menu Item Value: " + value);

      return new MenuItem(label, value, order);
   }
   
   

}
