/*
 * Fetches menu items for a questionnaire question by building a qualification and searching
 * MenuRepository with it. getMenuItems always adds a clause that drops items whose label or value
 * field is empty, and it passes any given qualification through qualificationModifier first. For
 * dynamic menus, substValuesInDynamicQualification fills the #RQ:id# placeholders in the
 * metadata's pattern with the given answers. Quotes, backslashes and percent signs in answers are
 * swapped for tokens that qualificationModifier later turns back into qualification syntax. The
 * result is stored on the metadata before the search, and search or parse failures are logged and
 * give an empty list.
 */
package com.zaldetra.srms.plugin.services.srms;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.QualificationParsingException;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.questionnaire.MenuComponent;
import com.zaldetra.srms.plugin.model.repositories.questionnaire.MenuRepository;
import com.zaldetra.srms.plugin.model.srms.questionnaire.MenuMetaData;
import com.zaldetra.srms.plugin.services.MenuItemService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class SRMSMenuItemService implements MenuItemService {

	private final ARServerUser context;
	private static final String CLASS_NAME = SRMSMenuItemService.class.getName();
	
	// Placeholders for special characters in the qualification
	public static final String DOUBLE_QUOTES_QUAL_PART = "<<<DOUBLE_QUOTES>>>";
	public static final String BACKSLASH_QUAL_PART = "<<<BACKSLASH>>>";

	public SRMSMenuItemService(ARServerUser context) {
		this.context = context;
	}

	/**
	 * Leaves context null, so MenuRepository is built with a null server.
	 */
	public SRMSMenuItemService() {
		this.context = null;
	}

	public List<MenuComponent> getMenuItems(MenuMetaData menuMetaData) {
		Log.writeLog(CLASS_NAME,LogLevelConstants.FINE,  "Fetch Menu Items");
		MenuRepository itemSource = new MenuRepository(context, menuMetaData);
		String qualification = menuMetaData.getQualification();

		// With no qualification the search is only the non-empty filter; an empty answer map in
		// getDynamicMenuItems also ends up here, because substitution then returns null.
		if (null == qualification) {
			qualification = emptyItemsFilterClause(menuMetaData);
		} else {
			qualification = qualificationModifier(qualification);
			// Example: qualification '7' = 1 with label and value both field 100 becomes ('7' = 1)
			// AND ('100' != $NULL$).
			qualification = "(" + qualification + ") AND (" + emptyItemsFilterClause(menuMetaData) + ")";
		}
		Log.writeLog(CLASS_NAME,LogLevelConstants.FINE,  "Menu Items Qualification: " + qualification);
		SearchCriteria searchCriteria = new SearchCriteria(qualification);
		try {
			SearchResults<MenuComponent> results = itemSource.search(searchCriteria);
			return results.getData();
		} catch (AbstractAREntriesRepository.RepositoryException ex) {
			Log.writeLog(CLASS_NAME,LogLevelConstants.SEVERE, ex.getMessage(),ex);
		} catch(QualificationParsingException qre) {
			Log.writeLog(CLASS_NAME,LogLevelConstants.SEVERE, qre.getMessage()+"; for qualification:"+qualification ,qre);
		}		
		return new ArrayList<MenuComponent>();
	}
	
	
	
	public List<MenuComponent> getDynamicMenuItems (MenuMetaData menuMetaData, Map<String,String> responseMap){
		Log.writeLog(CLASS_NAME,LogLevelConstants.FINE,  "Fetch Dynamic Menu Items");
        String qualification = substValuesInDynamicQualification(menuMetaData, responseMap);
        // Writes the substituted qualification back onto the caller's metadata object, replacing
        // what it held, and getMenuItems reads it from there.
        menuMetaData.setQualification(qualification);
		return this.getMenuItems(menuMetaData);
	}
	
    /**
     * Modifies the Qualification Query for Empty results and converts the special character back.
     */
    protected String qualificationModifier(String qualification) {
        // Decodes the %5C and %22 escapes first so the patterns below see real backslashes and
        // quotes.
        String modifiedQualification = qualification.replace("%5C", "\\");
        modifiedQualification = modifiedQualification.replace("%22", "\"");

        // These rules attach LIKE wildcards to quoted answers: pattern LIKE % #RQ:Q1# % at the end
        // of the text with answer ab arrives as LIKE % "ab" %; the end-of-text rule makes it LIKE
        // % "ab%" and the LIKE rule then gives LIKE "%ab%".
        if (modifiedQualification.matches(".*LIKE.*")) {
            modifiedQualification = modifiedQualification.replaceAll("LIKE\\s+%\\s+<<<NULL>>>\\s+%\\s+", "LIKE \"%\" ");
            modifiedQualification = modifiedQualification.replaceAll("LIKE\\s*%\\s*<<<NULL>>>", "LIKE \"%\"");
            modifiedQualification = modifiedQualification.replaceAll("LIKE\\s+<<<NULL>>>", "LIKE \"\"");
            modifiedQualification = modifiedQualification.replaceAll("\\\"\\s+%\\s*$", "%\"");
            modifiedQualification = modifiedQualification.replaceAll("\\\"\\s+%\\s+\\)", "%\")");
            modifiedQualification = modifiedQualification.replaceAll("\\\"\\s+%\\s+OR", "%\" OR");
            modifiedQualification = modifiedQualification.replaceAll("\\\"\\s+%\\s+AND", "%\" AND");
            modifiedQualification = modifiedQualification.replaceAll("LIKE\\s+%\\s+\\\"", "LIKE \"%");
            modifiedQualification = modifiedQualification.replaceAll("LIKE\\s+\"%<<<BACKSLASH>>>%\"", "LIKE \"%<<<BACKSLASH>>><<<BACKSLASH>>>%\"");

        }
        // Answer percent signs are restored only after the LIKE rewrites, so those rules never see
        // them. Runs of two to ten are then collapsed: an empty answer in LIKE % #RQ:Q1# % at the
        // end arrives as LIKE "%%" and leaves as LIKE "%".
        modifiedQualification = modifiedQualification.replace("<<<PERCENT>>>", "%");
        modifiedQualification = modifiedQualification.replaceAll("%{2,10}", "%");
        modifiedQualification = modifiedQualification.replace("<<<NULL>>>", "$NULL$");
        // A quote from an answer becomes a doubled quote, the same escaping quoteQualValue uses.
        // It is restored only here, after the empty-quote pass in
        // substValuesInDynamicQualification, so such quotes are never taken for empty values.
        modifiedQualification = modifiedQualification.replace(DOUBLE_QUOTES_QUAL_PART, "\"\"");
        modifiedQualification = modifiedQualification.replace(BACKSLASH_QUAL_PART, "\\");
        Log.writeLog(CLASS_NAME,LogLevelConstants.FINE,  "Dynamic Menu Items Qualification: " + modifiedQualification);
        return modifiedQualification;
    }	
	
	/**
	 * Runs the metadata's stored qualification with no answer substitution; only getMenuItems' own
	 * processing applies.
	 */
	public List<MenuComponent> getDynamicMenuItems (MenuMetaData menuMetaData){
		return this.getMenuItems(menuMetaData);
	}
	
	private String substValuesInDynamicQualification(MenuMetaData menuMetaData, Map<String,String> responseMap){
		
        // An empty map returns null, which getMenuItems treats as no qualification, so the dynamic
        // pattern is not used at all.
        if (responseMap.size() == 0) {
            return null;
        }
        Set<String> questionIds = responseMap.keySet();
        
        String qualification = menuMetaData.getDynamicQualifierPattern();
        for (String quesId : questionIds) {
            String quesIdPattern = "#RQ:" + quesId + "#";
            String responseValue = responseMap.get(quesId);            
            // Null or empty answers become the unquoted <<<NULL>>> token, which
            // qualificationModifier turns into $NULL$ or an empty LIKE pattern.
            if(responseValue == null || responseValue.length() == 0){
            	responseValue = "<<<NULL>>>";
            }else{
            	// Replace the " and \ characters with placeholders and quote the value
            	responseValue = responseValue.replace("\"", DOUBLE_QUOTES_QUAL_PART);
                responseValue = responseValue.replace("\\", BACKSLASH_QUAL_PART);
                // Tokens replace quotes and backslashes before the wrapping quotes are added, so
                // the wrapping pair are the only real quotes: answer a"b becomes
                // "a<<<DOUBLE_QUOTES>>>b".
                responseValue = "\"" + responseValue + "\"";
            }
            
            if (responseValue.contains("%")) {
                responseValue = responseValue.replace("%", "<<<PERCENT>>>");
            }

            try {
                // Both branches replace every occurrence: replace treats the placeholder literally
                // when the value holds a $, and replaceAll otherwise treats the placeholder as a
                // regex and the value, through quoteReplacement, as literal text.
                if (responseValue.contains("$")) {
                    qualification = qualification.replace(quesIdPattern, responseValue);
                } else {
                    qualification = qualification.replaceAll(quesIdPattern, Matcher.quoteReplacement(responseValue));
                }
            } catch (Exception e) {
				// A failed replacement is only logged at FINE; that question's placeholder is then
				// set to $NULL$ by the loop below.
				Log.writeLog(CLASS_NAME,LogLevelConstants.FINE,
								"Exception with parsing the response: " + responseValue + " pattern: " + quesIdPattern
								+ " qual: " + qualification,e);
            }
        }

        // Replace all remaining question placeholders with '$NULL$'
        int index = qualification.indexOf("#RQ:");
        // Questions with no map entry become $NULL$ here, so #RQ:Q9# is replaced with the text on
        // both sides kept. Afterwards every empty quote pair is set to $NULL$, with the $ escaped
        // so replaceAll writes it literally; answer quotes are still tokens at that point and are
        // not touched.
        while (index >= 0) {
            int lastIndex = qualification.indexOf('#', index + 4);
            qualification = qualification.substring(0, index) + "$NULL$"
                    + qualification.substring(lastIndex + 1, qualification.length());
            index = qualification.indexOf("#RQ:");
        }
        // Replace all empty quotes '""' with '$NULL$'
        qualification = qualification.replaceAll("\\\"\\\"", "\\$NULL\\$");
        
		return qualification;
	}
    
    /**
     * Creates a qualification that excludes items whose label or value field is empty.
     */
    private String emptyItemsFilterClause(MenuMetaData menuMetaData) {
        // Example: label field 100 and value field 200 give ('100' != $NULL$) AND ('200' !=
        // $NULL$); when both are 200 only '200' != $NULL$ is produced.
        StringBuilder returnCondition = new StringBuilder();
        int labelFieldID = menuMetaData.getFieldForItemLabel();
        int valueFieldID = menuMetaData.getFieldForItemValue();

        if (labelFieldID != valueFieldID) {
            returnCondition.append("('").append(labelFieldID).append("' != ").append("$NULL$")
                    .append(") AND ('").append(valueFieldID).append("' != ").append("$NULL$").append(")");
        } else {
            returnCondition.append("'").append(valueFieldID).append("' != ").append("$NULL$");
        }

        return returnCondition.toString();
    }
}
