/*
 * Reads and writes question responses in the SRD:MultipleQuestionResponse form. On the read side,
 * the inherited fetch code asks getFieldIds for every Field id, and mapEntryToDomainObject turns
 * each entry into a QuestionResponse through a builder. On the write side, saveQuestionResponses
 * first calls generateSRID, which gets a GUID from the form's service when no id is given and then
 * marks that id's existing responses deleted. Only after that does saveQuestions encode TEXT
 * answers as HTML and create one entry per response inside a bulk transaction. The Field enum maps
 * each field id to its constant and back.
 */
package com.zaldetra.srms.plugin.model.repositories.questionnaire;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.ARFieldDescriptor;
import com.zaldetra.arsys.plugin.ARFieldType;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.srms.plugin.model.srms.questionnaire.QuestionResponse;
import com.zaldetra.srms.plugin.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

public class QuestionResponseRepository extends
      AbstractAREntriesRepository<QuestionResponse> {

   /**
    * Fields requested when deleteOldResponses lists old responses. Their values are cleared before
    * the update, so only each entry's id is used.
    */
   public static final int[] LOCAL_FIELDS = {Field.ANSWER_CHAR.fid(), Field.QUESTION_TEXT.fid(), Field.COMMIT_STATUS.fid(), Field.ANSWER_INTERNAL.fid() };

   private static final String FORM_NAME = "SRD:MultipleQuestionResponse";

   /**
    * Empty sort list, passed to the listing in deleteOldResponses.
    */
   public static List<SortInfo> SORTINFO = new ArrayList<SortInfo>(0);
   
   /**
    * Written to STATUS (field 7) to mark an old response deleted.
    */
   private static final int STATUS_DELETED = 5;
   /**
    * Both strings are written into Z1D_TEMPFLAG as commands: DELETE on each old response,
    * GENERATE_GUID in the service request made by generateSRID.
    */
   private static final String COMMAND_DELETE = "DELETE";
   private static final String COMMAND_GENERATE_GUID = "GENERATE_GUID";
   /**
    * The GUID service returns only Z1D_TEMPFLAG, and the new id is read from that field.
    */
   private static final int[] GUID_SERVICE_FIELDS = {Field.Z1D_TEMPFLAG.fid()};
   
   private static String clazzName = QuestionResponseRepository.class.getName();
   private static final String EX_MESSAGE_UNABLE_GENERATE_GUID = "Unable to generate Service Request GUID";

   public QuestionResponseRepository(ARServerUser context) {
      this.context = context;
      this.formName = FORM_NAME;
   }

   /**
    * Every Field id in declaration order. Each call returns the one shared array held by the enum.
    */
   protected int[] getFieldIds() {
      return Field.fids();
   }

   /**
    * Ids that Field does not know are skipped. STATUS, ANSWER_LABEL and Z1D_TEMPFLAG have no case
    * and are ignored, so the answer label comes from ANSWER_CHAR. Fields that are missing, or that
    * are null or empty where checked, keep the builder defaults. A value of another type than the
    * cast expects throws ClassCastException out of this method.
    */
   @Override
   protected QuestionResponse mapEntryToDomainObject(Entry entry, ARServerUser context) {
      QuestionResponseBuilder questionResponseBuilder = new QuestionResponseBuilder();
      Set<Integer> fieldIds = entry.keySet();
      for (int fid : fieldIds) {
         Value fieldValue = entry.get(fid);
         Field field = Field.fromFid(fid);
         if (field == null) {
            continue;
         }
         switch (field) {
         case SR_ID:
            questionResponseBuilder.SRId = (String) fieldValue.getValue();
            break;
         case QUESTION_ID:
            questionResponseBuilder.questionId = (String) fieldValue.getValue();
            break;
         case QUESTION_TEXT:
            questionResponseBuilder.questionText = (String) fieldValue.getValue();
            break;
         case ANSWER_INTERNAL:

            String answerInternal = (String) fieldValue.getValue();
            // A null or empty internal answer leaves answer null rather than empty.
            if (!StringUtils.isEmpty(answerInternal)) {
               questionResponseBuilder.answer = answerInternal;
            }
            break;
         case ANSWER_FORMAT:
            questionResponseBuilder.answerFormat = (String) fieldValue.getValue();
            break;
         case QUESTION_ORDER:
            Integer order = (Integer) fieldValue.getValue();
            if (order != null) {
               questionResponseBuilder.questionOrder = order;
            }
            break;
         case COMMIT_STATUS:
            Integer cs = (Integer) fieldValue.getValue();
            if (cs != null) {
               questionResponseBuilder.commitStatus = cs;
            }
            break;
         case ANSWER_CHAR:
            String answerChar = (String) fieldValue.getValue();
            if (!StringUtils.isEmpty(answerChar)) {
               questionResponseBuilder.answerLabel = answerChar;
            }
            break;
         case ANSWER_HTML:
            String answerHTML = (String) fieldValue.getValue();
            if (!StringUtils.isEmpty(answerHTML)) {
               // Reverses the encoding done in saveQuestions: <br> becomes a newline and
               // &nbsp;&nbsp; becomes two spaces. The five-&nbsp; rule must run first, or the
               // two-space rule would break it up and the tab would be lost. Matching ignores
               // case.
               answerHTML = answerHTML.replaceAll("(?i)&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", "\t");
               answerHTML = answerHTML.replaceAll("(?i)<br>", "\n");
               answerHTML = answerHTML.replaceAll("(?i)&nbsp;&nbsp;", "  ");
               questionResponseBuilder.answerHTML = answerHTML;
            }
            break;
         case QUESTION_DEF_ID:
            questionResponseBuilder.questionDefId = (String) fieldValue.getValue();
            break;
         case QUESTION_HIDDEN:
            // Stored inverted, as saveInstanceIntoDB writes it: 0 is hidden.
            questionResponseBuilder.hidden = Integer.valueOf(0).equals(fieldValue.getValue());
            break;
         case OBO_ASSIGNEE:
            // Stored as 'user' with single quotes doubled, as saveInstanceIntoDB writes it.
            String oboAssignee = (String) fieldValue.getValue();
            // Needs at least two characters with a quote at each end, otherwise oboUser stays
            // null. Example: 'it''s' becomes it's.
            if (oboAssignee != null && oboAssignee.length() > 1 && oboAssignee.startsWith("'") && oboAssignee.endsWith("'")) {
               questionResponseBuilder.oboUser = oboAssignee.substring(1, oboAssignee.length() - 1).replace("''", "'");
            }
            break;
         default:
            break;
         }
      }
      return questionResponseBuilder.build();
   }

   /**
    * Order matters: generateSRID must succeed, deleting old responses, before any new response is
    * created. The id it returns, generated or given, is both stored on every entry and returned.
    */
   public String saveQuestionResponses(ARServerUser serverUser, String srId,
         List<QuestionResponse> questionResponses) throws Exception {

      Log.writeLog(clazzName, LogLevelConstants.FINE, "Save Question Responses");

      String sResult = generateSRID(serverUser, srId);
      saveQuestions(serverUser, questionResponses, sResult);

      return sResult;
   }
   
   /**
    * A blank srId asks the form's service for a new GUID, and any other value is used as is.
    * Either way, existing responses for that id are then marked deleted. Every exception,
    * including the RuntimeExceptions thrown below, is logged and passed on to the caller, so no
    * answers are saved under a blank id or beside responses that are still live.
    */
   public String generateSRID(ARServerUser serverUser, String srId) throws Exception {
	
	   Log.writeLog(clazzName, LogLevelConstants.FINE, "Generate Service Request GUID");
	   Entry serviceRequestEntry = null;
	   Entry serviceGuidEntry = null;
      try {
         // A null srId makes trim throw NullPointerException, which the outer catch logs and
         // rethrows.
         if ("".equals(srId.trim())) {
	         serviceRequestEntry = new Entry();
	         serviceRequestEntry.put(Field.Z1D_TEMPFLAG.fid(), new Value(COMMAND_GENERATE_GUID));
            
            /**
             * Workaround for AR errors (i.e. 623 error) on grabbing the GUID from the service:
             * the service call is retried, up to 4 attempts in total, before
             * a RuntimeException is thrown.
             */
          int counterOfTries = 0;
          // Every exception is retried, not only 623. The message check only picks which log line
          // is written. Example: failures on attempts 1 to 3 and success on attempt 4 set
          // serviceGuidEntry, while four failures end the loop with it still null.
          boolean isServiceCallRetry = false;
          do {
              try {
                 counterOfTries++;

                  Log.writeLog(clazzName, LogLevelConstants.FINE, " Trying to generate GUID. Attempt: " + Integer.toString(counterOfTries));
                  serviceGuidEntry = serverUser.executeService(FORM_NAME, null, serviceRequestEntry, GUID_SERVICE_FIELDS);
                  isServiceCallRetry = false; // Action is successful and no retry is required
              }
              catch (Exception ex) {
                  if (String.valueOf(ex.getMessage()).contains("623")) {
                      Log.writeLog(clazzName, LogLevelConstants.SEVERE, " 623 AR Error detected. Retrying ... ", ex);
                  } else {
                      Log.writeLog(clazzName, LogLevelConstants.SEVERE, " Error in AR interaction: " + ex.getMessage(), ex);
                  }
                  // counterOfTries reaches 4 on the fourth failure, which makes this false.
                  isServiceCallRetry = (counterOfTries < 4); // No more than 4 attempts
              }
          }  while (isServiceCallRetry);

	        
	         // Null here means all four attempts failed or the service returned null.
	         if(serviceGuidEntry == null){
                Log.writeLog(clazzName, LogLevelConstants.SEVERE, EX_MESSAGE_UNABLE_GENERATE_GUID + ", due to the 623 error", null);
               throw new RuntimeException(EX_MESSAGE_UNABLE_GENERATE_GUID);
	         }
	        
	  	   
	  	    srId = valueToString(serviceGuidEntry.get(Field.Z1D_TEMPFLAG.fid()));
	    	Log.writeLog(clazzName, LogLevelConstants.FINE, "Service Request GUID: " + srId);
	    	
	    	if(StringUtils.isEmpty(srId)){
                Log.writeLog(clazzName, LogLevelConstants.SEVERE, EX_MESSAGE_UNABLE_GENERATE_GUID, null);
	    	    throw new RuntimeException(EX_MESSAGE_UNABLE_GENERATE_GUID);
	    	}
        }
         // Runs for a caller-given id as well as a generated one.
         deleteOldResponses(serverUser, srId);
      } catch (Exception ex) {
         Log.writeLog(clazzName, LogLevelConstants.SEVERE, ex.getMessage(), ex);
         // Rethrows the original exception, so callers see the AR error or the RuntimeException
         // thrown above.
         throw ex;
      }
      return srId;
   }

   /**
    * A null or empty list returns before any transaction is opened. All creates for the list share
    * one bulk transaction, and each response object is updated in place with its encoded HTML
    * before it is written.
    */
   private void saveQuestions(ARServerUser server, List<QuestionResponse> questionResponses, String srId)
         throws Exception {

      if (questionResponses == null || questionResponses.isEmpty()) {
         return;
      }

      server.beginBulkEntryTransaction();

      for (QuestionResponse questionResponse : questionResponses) {

         String answer = questionResponse.getAnswer();
         String answerLabel = questionResponse.getAnswerLabel();

         if (StringUtils.hasText(answer)) {
            questionResponse.setAnswer(answer);
         }

         if (StringUtils.hasText(answerLabel)) {

            // Only TEXT answers get answerHTML here. Other formats keep whatever answerHTML the
            // response already carries.
            if ("TEXT".equals(questionResponse.getAnswerFormat())) {
               // HTML escaping comes first so the <br> and &nbsp; inserted next are not escaped
               // themselves. Example: "a  b\nc" becomes "a&nbsp;&nbsp;b<br>c".
               String answerHTML = StringEscapeUtils.escapeHtml(answerLabel);
               // The pattern escapes $ because a bare $ in a regex matches the end of input
               // instead of a dollar sign.
               answerHTML = answerHTML.replaceAll("\\$", "&#36;");
               answerHTML = answerHTML.replaceAll("\\n", "<br>");
               // Spaces are replaced in pairs from the left, so three spaces become &nbsp;&nbsp;
               // followed by one plain space, and a single space is left as is.
               answerHTML = answerHTML.replaceAll("  ", "&nbsp;&nbsp;");
               questionResponse.setAnswerHTML(answerHTML);
            }
            questionResponse.setAnswerLabel(answerLabel);

         }

         saveInstanceIntoDB(server, questionResponse, srId);
      }
      server.endBulkEntryTransaction(1);

   }

   /**
    * Builds one entry per response and creates it at once. The label goes into both ANSWER_CHAR
    * and ANSWER_LABEL, while the label, HTML and internal answer are added only when non-empty.
    * The remaining fields are always written.
    */
   private void saveInstanceIntoDB(ARServerUser server,
         QuestionResponse questionResponse, String srId) throws Exception {

      Log.writeLog(clazzName, LogLevelConstants.FINE, "Saving to Database");

      Entry entry = new Entry();
      entry.put(Field.QUESTION_ID.fid(), new Value(questionResponse.getQuestionId()));
      entry.put(Field.QUESTION_TEXT.fid(), new Value(questionResponse.getQuestionText()));
      entry.put(Field.SR_ID.fid(), new Value(srId));
      if (!StringUtils.isEmpty(questionResponse.getAnswerLabel())) {
         entry.put(Field.ANSWER_CHAR.fid(), new Value(limitAnswerSize(questionResponse.getAnswerLabel())));
         entry.put(Field.ANSWER_LABEL.fid(), new Value(limitAnswerSize(questionResponse.getAnswerLabel())));
      }
      
      if (!StringUtils.isEmpty(questionResponse.getAnswerHTML())) {         
         entry.put(Field.ANSWER_HTML.fid(), new Value(questionResponse.getAnswerHTML()));
      }
      
      if (!StringUtils.isEmpty(questionResponse.getAnswer())) {
         entry.put(Field.ANSWER_INTERNAL.fid(), new Value(limitAnswerSize(questionResponse.getAnswer())));
      }
      entry.put(Field.ANSWER_FORMAT.fid(), new Value(questionResponse.getAnswerFormat()));

      entry.put(Field.QUESTION_ORDER.fid(), new Value(questionResponse.getQuestionOrder()));
      entry.put(Field.COMMIT_STATUS.fid(), new Value(questionResponse.getCommitStatus()));
      entry.put(Field.QUESTION_DEF_ID.fid(), new Value(questionResponse.getQuestionDefId()));
      // Stored inverted, 0 for hidden and 1 for shown, matching the check in
      // mapEntryToDomainObject.
      if (questionResponse.isHidden()) {
         entry.put(Field.QUESTION_HIDDEN.fid(), new Value(0));
      } else {
         entry.put(Field.QUESTION_HIDDEN.fid(), new Value(1));
      }
      // The value is wrapped in single quotes after escaping. mapEntryToDomainObject strips those
      // quotes and turns '' back into '.
      entry.put(Field.OBO_ASSIGNEE.fid(), new Value("'" + StringUtils.escapeSpecialCharacters(questionResponse.getOboUser()) + "'"));
      server.createEntry(FORM_NAME, entry);
      Log.writeLog(clazzName, LogLevelConstants.FINE, "Form Name: " + FORM_NAME + " Question ID: " + questionResponse.getQuestionId() + " Question Text: " + questionResponse.getQuestionText() + " SR ID: " + srId + " Question Order: " + questionResponse.getQuestionOrder() + " Answer Label : " + questionResponse.getAnswerLabel() + " Answer: " +questionResponse.getAnswer());
      
   }
   
   /**
    * Returns the answer unchanged. ANSWER_CHAR, ANSWER_LABEL and ANSWER_INTERNAL all pass through
    * it.
    */
   private String limitAnswerSize(String answer) {
       return answer;
   }

   /**
    * Marks every response whose SR_ID equals srid as deleted rather than removing it. STATUS is
    * set to 5 and Z1D_TEMPFLAG to DELETE, all in one bulk transaction. When nothing matches, it
    * returns without opening a transaction.
    */
   private void deleteOldResponses(ARServerUser server, String srid)
         throws ARException {
      // double quotes inside the value are doubled so it stays a single string literal
      String escapedSrid = (srid == null) ? null : srid.replace("\"", "\"\"");
      // Example: srid abc gives the qualification '301368700' = "abc".
      String qualString = "'" + Field.SR_ID.fid() + "' = \"" + escapedSrid + "\"";
      QualifierInfo qualifier = server.parseQualification(FORM_NAME, qualString);
      OutputInteger matches = new OutputInteger();
      List<Entry> entries = server.getListEntryObjects(FORM_NAME, qualifier, 0, 0, SORTINFO, LOCAL_FIELDS, true, matches);
      if (matches.intValue() <= 0) {
         return;
      }
      server.beginBulkEntryTransaction();
      for (Entry entry : entries) {
         String id = entry.getEntryId();
         // Clearing drops the fetched LOCAL_FIELDS values so that only status and flag are sent.
         // The id is saved first and set again on the entry.
         entry.clear();
         entry.setEntryId(id);
         entry.put(Field.STATUS.fid(), new Value(STATUS_DELETED));
         entry.put(Field.Z1D_TEMPFLAG.fid(), new Value(COMMAND_DELETE, DataType.CHAR));
         server.setEntry(FORM_NAME, id, entry, new Timestamp(0), 0);
      }
      server.endBulkEntryTransaction(1);

   }

   /**
    * Holds values while mapEntryToDomainObject reads fields in any order. Unset fields stay null,
    * the order and commit status stay -1, and hidden stays false.
    */
   private static class QuestionResponseBuilder {

      String SRId = null;
      String questionId = null;
      String questionText = null;
      String answer = null;
      String answerFormat = null;
      int questionOrder = -1;
      int commitStatus = -1;
      String answerLabel = null;
      String answerHTML = null;
      String questionDefId = null;
      boolean hidden = false;
      String oboUser = null;

      private QuestionResponse build() {
         Log.writeLog(clazzName, LogLevelConstants.FINE, "Build Question Response");
         Log.writeLog(clazzName, LogLevelConstants.FINE, "Service Request ID: " + SRId + " Question ID: " + questionId + " Question Test: " + questionText + " Answer: " + answer + " Answer Format: " + answerFormat + " Commit Status: " + commitStatus + " Question Order: " + questionOrder + " Answer Label: " + answerLabel + " Answer as HTML: " + answerHTML + " Question Definition ID: " + questionDefId +"OBO User: "+oboUser );

         return new QuestionResponse(SRId, questionId, questionText, answer,
               answerFormat, commitStatus, questionOrder, answerLabel,
               answerHTML, questionDefId, hidden, oboUser);
      }
   }

   /**
    * Each constant pairs an AR field id with its field type. The static block runs after the
    * constants exist, filling fidToField for fromFid lookups and fids in declaration order. All
    * fifteen ids are distinct, so no lookup entry overwrites another. fromFid returns null for
    * unknown ids, which mapEntryToDomainObject skips.
    */
   public enum Field implements ARFieldDescriptor {
      STATUS(7, ARFieldType.SELECTION), 
      SR_ID(301368700, ARFieldType.CHARACTER), 
      QUESTION_ID(303867700, ARFieldType.CHARACTER), 
      QUESTION_TEXT(300992400, ARFieldType.CHARACTER), 
      ANSWER_CHAR(303630000, ARFieldType.CHARACTER),
      ANSWER_INTERNAL(303935200, ARFieldType.CHARACTER),
      ANSWER_FORMAT(300992500, ARFieldType.CHARACTER),
      ANSWER_HTML(304346071, ARFieldType.CHARACTER),
      COMMIT_STATUS(303632200, ARFieldType.SELECTION),
      QUESTION_ORDER(303632100, ARFieldType.INTEGER),
      ANSWER_LABEL(303669500, ARFieldType.CHARACTER),
      QUESTION_DEF_ID(301020200, ARFieldType.CHARACTER),
      QUESTION_HIDDEN(303921300, ARFieldType.SELECTION),
      Z1D_TEMPFLAG(302888800, ARFieldType.CHARACTER),
      OBO_ASSIGNEE(60600, ARFieldType.CHARACTER);
      



      private static final Map<Integer, Field> fidToField = new HashMap<Integer, Field>();
      private static final int[] fids = new int[Field.values().length];
      static {
         for (Field f : Field.values()) {
            fidToField.put(f.fid(), f);
         }
         int index = 0;
         for (Field f : Field.values()) {
            fids[index++] = f.fid();
         }
      }

      private int fid;
      private ARFieldType type;

      private Field(int fid, ARFieldType type) {
         this.fid = fid;
         this.type = type;
      }

      public static Field fromFid(int fid) {
         return fidToField.get(fid);
      }

      public static int[] fids() {
         return fids;
      }

      public int fid() {
         return this.fid;
      }

      public ARFieldType type() {
         return this.type;
      }

   }

}
