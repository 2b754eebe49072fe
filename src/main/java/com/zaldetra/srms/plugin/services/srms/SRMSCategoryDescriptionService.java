/*
 * Loads service categories from the categories/SRD join with a string-template query and turns the
 * flat search result into trees up to three levels deep. Each public method renders its template
 * with field ids from CategoriesSRDJoinRepository. EntitlementUtils then reworks the qualification
 * using the entitlement flag and on-behalf-of user given at construction, and a single repository
 * search runs. The rows go to categoryTreesFromCategoryList, which links children to parents by
 * parent id and returns only the level-one roots; sortTrees orders every level. Search failures
 * are logged and give an empty list instead of an exception.
 */
package com.zaldetra.srms.plugin.services.srms;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.SearchResults;
import com.zaldetra.srms.plugin.model.ServiceCategory;
import com.zaldetra.srms.plugin.model.repositories.CategoriesSRDJoinRepository;
import com.zaldetra.srms.plugin.services.CategoryDescriptionService;
import com.zaldetra.srms.plugin.templates.TemplateCache;
import com.zaldetra.srms.plugin.util.EntitlementUtils;
import com.zaldetra.srms.plugin.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.stringtemplate.StringTemplate;

public class SRMSCategoryDescriptionService implements CategoryDescriptionService {

	private static final String clazzName = SRMSCategoryDescriptionService.class.getName();
	private final ARServerUser server;
	private final boolean useEntitlements;
	private final String oboUser;
	/**
	 * Optional extra qualification that only getAllCategories reads; it stays null when the
	 * three-argument constructor is used.
	 */
	private String cFilter = null;

	/**
	 * With no extra filter, getAllCategories searches with the same qualification as
	 * getTopCategories.
	 */
	public SRMSCategoryDescriptionService(ARServerUser server, boolean useEntitlements, String oboUser) {
		this.server = server;
		this.useEntitlements = useEntitlements;
		this.oboUser = oboUser;
	}

	/**
	 * cFilter is appended only when StringUtils.hasText accepts it; otherwise the service behaves
	 * like one built with the three-argument constructor.
	 */
	public SRMSCategoryDescriptionService(ARServerUser server, boolean useEntitlements, String oboUser, String cFilter) {
		this.server = server;
		this.useEntitlements = useEntitlements;
		this.oboUser = oboUser;
		this.cFilter = cFilter;
	}

	/**
	 * Returns a List of Sub Categories for the Parent Category. Retrieved Categories are sorted based on the
	 * sortPolicy parameter.
	 */
	public List<ServiceCategory> getSubCategories(String pCategoryId, int maxSubCategories, int sortPolicy) {

		Log.writeLog(clazzName,LogLevelConstants.FINE,  "Fetch the Sub-Categories based on qualification");

		// The status and level-one attributes are field ids from the join repository, while
		// parentCategory is the caller's id inserted as given; the template decides how they
		// combine.
		StringTemplate queryTemplate = TemplateCache.getInstance()
				.getTemplate("queries", "queries/browse-categories-query");
		Log.writeLog(clazzName,LogLevelConstants.FINE,  "Sub Categories Query Template Name: queries/browse-categories-query");
		queryTemplate.setAttribute("status", CategoriesSRDJoinRepository.Field.CAT_STATUS.fid());
		queryTemplate.setAttribute("categoryLevelOneId", CategoriesSRDJoinRepository.Field.SRD_CAT1_ID.fid());
		queryTemplate.setAttribute("parentCategory", pCategoryId);
		Log.writeLog(clazzName,LogLevelConstants.FINE,  "Sub Categories Query Template Attributes for query: Status Field ID -" + CategoriesSRDJoinRepository.Field.CAT_STATUS.fid() + " Category Level1 Field ID - " + CategoriesSRDJoinRepository.Field.SRD_CAT1_ID.fid() + "Parent Category - " + pCategoryId);

		String qualification = queryTemplate.toString();
		EntitlementUtils ent = new EntitlementUtils(server);
		// EntitlementUtils gets the flag and on-behalf-of user and returns the qualification to
		// search with, which replaces the rendered template text.
		qualification = ent.enableEntitlementInSearchIfNeeded(qualification, useEntitlements, oboUser);
		SearchCriteria searchCriteria = new SearchCriteria(qualification);
		CategoriesSRDJoinRepository repository = new CategoriesSRDJoinRepository(server);
		List<ServiceCategory> resultList;

		try {
			SearchResults<ServiceCategory> results = repository.search(searchCriteria);
			resultList = results.getData();

		} catch (AbstractAREntriesRepository.RepositoryException e) {
			// The empty list still goes through tree building, so a failed search reaches the
			// caller as an empty list rather than an exception.
			resultList = new ArrayList<ServiceCategory>();
			Log.writeLog(clazzName,LogLevelConstants.SEVERE, "Can't get sub categories for parent category - "
					+ pCategoryId + " ERROR:" + e.getMessage(),e);
		}
		// Only level-one categories come back as roots; a level-two or level-three row in this
		// result is kept only if its parent chain is in the same result.
		return categoryTreesFromCategoryList(resultList, sortPolicy);
	}

	/**
	 * Returns a List of Top Level Categories.
	 */
	public List<ServiceCategory> getTopCategories(int sortPolicy) {

		Log.writeLog(clazzName,LogLevelConstants.FINE,  "Fetch Top Level Categories based on qualification");

		// Same template as getAllCategories, filled with the category level field id instead of a
		// parent id.
		StringTemplate queryTemplate = TemplateCache.getInstance().getTemplate("queries",
				"queries/browse-top-categories-query");
		Log.writeLog(clazzName,LogLevelConstants.FINE,  "Top Categories Query Template Name: queries/browse-top-categories-query");
		queryTemplate.setAttribute("status", CategoriesSRDJoinRepository.Field.CAT_STATUS.fid());
		queryTemplate.setAttribute("rootCategoryLevel", CategoriesSRDJoinRepository.Field.CAT_LEVEL.fid());
		Log.writeLog(clazzName,LogLevelConstants.FINE,  "Top Categories Query Template Attributes for query: Status Field ID -" + CategoriesSRDJoinRepository.Field.CAT_STATUS.fid() + " Root Category Level Field ID - " + CategoriesSRDJoinRepository.Field.CAT_LEVEL.fid());

		String qualification = queryTemplate.toString();
		EntitlementUtils ent = new EntitlementUtils(server);
		qualification = ent.enableEntitlementInSearchIfNeeded(qualification, useEntitlements, oboUser);
		SearchCriteria searchCriteria = new SearchCriteria(qualification);
		CategoriesSRDJoinRepository repository = new CategoriesSRDJoinRepository(server);
		List<ServiceCategory> resultList;

		try {
			SearchResults<ServiceCategory> results = repository.search(searchCriteria);
			resultList = results.getData();

		} catch (AbstractAREntriesRepository.RepositoryException e) {
			resultList = new ArrayList<ServiceCategory>();
			Log.writeLog(clazzName,LogLevelConstants.SEVERE, "Can't get top categories. ERROR:" + e.getMessage(),e);
		}
		return categoryTreesFromCategoryList(resultList, sortPolicy); 
		
	}

	public List<ServiceCategory> getAllCategories(int sortPolicy) {

		Log.writeLog(clazzName,LogLevelConstants.FINE,  "Fetch all the Categories based on qualification");

		StringTemplate queryTemplate = TemplateCache.getInstance().getTemplate("queries",
				"queries/browse-top-categories-query");
		queryTemplate.setAttribute("status", CategoriesSRDJoinRepository.Field.CAT_STATUS.fid());
		queryTemplate.setAttribute("rootCategoryLevel", CategoriesSRDJoinRepository.Field.CAT_LEVEL.fid());
		Log.writeLog(clazzName,LogLevelConstants.FINE,  "All Categories Query Template Attributes for query: Status Field ID -" + CategoriesSRDJoinRepository.Field.CAT_STATUS.fid() + " Root Category Level Field ID - " + CategoriesSRDJoinRepository.Field.CAT_LEVEL.fid());

		String qualification = queryTemplate.toString();
		EntitlementUtils ent = new EntitlementUtils(server);
		qualification = ent.enableEntitlementInSearchIfNeeded(qualification, useEntitlements, oboUser);
		// The filter is added after the entitlement rewrite, so EntitlementUtils never sees it and
		// it narrows the entitlement-adjusted qualification.
		if (StringUtils.hasText(cFilter)) {
			// The parentheses make the filter apply to the whole qualification: "A OR B" becomes
			// "(A OR B) AND (filter)" rather than "A OR B AND filter", and a filter "C OR D" cannot
			// widen it.
			qualification = "(" + qualification + ") AND (" + cFilter + ")";
		}
		Log.writeLog(clazzName,LogLevelConstants.FINE,  "All Categories Query qualification:" + qualification);
		SearchCriteria searchCriteria = new SearchCriteria(qualification);
						CategoriesSRDJoinRepository repository = new CategoriesSRDJoinRepository(server);
				List<ServiceCategory> resultList;

		try {
			SearchResults<ServiceCategory> results = repository.search(searchCriteria);
			resultList = results.getData();

		} catch (AbstractAREntriesRepository.RepositoryException e) {
			resultList = new ArrayList<ServiceCategory>();
			Log.writeLog(clazzName,LogLevelConstants.SEVERE, "Can't get top categories. ERROR:" + e.getMessage(),e);
		}
		return categoryTreesFromCategoryList(resultList, sortPolicy);
		
	}

	/*
	 * Organizes the Flat list of Categories and returns a List of Categories based on the level of each category in the
	 * list.
	 */
	private List<ServiceCategory> categoryTreesFromCategoryList(List<ServiceCategory> categories, int sortPolicy) {

		List<ServiceCategory> results = new ArrayList<ServiceCategory>();
		Log.writeLog(clazzName,LogLevelConstants.FINE,  "Fetch the Categories based on Category Levels from the Category List");
		// One map per level, keyed by instance id; each map drops repeated ids (the first row
		// wins) and lets the next level look up its parent.
		Map<String, ServiceCategory> levelOnes = new HashMap<String, ServiceCategory>();
		Map<String, ServiceCategory> levelTwos = new HashMap<String, ServiceCategory>();
		Map<String, ServiceCategory> levelThrees = new HashMap<String, ServiceCategory>();
				for (ServiceCategory category : categories) {

			String id = category.getInstanceId();
			int level = category.getCategoryLevel();

			switch (level) {

			case 1:
				if (levelOnes.get(id) == null) {
					levelOnes.put(id, category);
					Log.writeLog(clazzName,LogLevelConstants.FINE,  "Level: " + level + " Category ID: " + id);
				}
				break;

			// A level-two row is attached only if its level-one parent was read earlier, so search
			// order matters: a child listed before its parent, or one with an empty parent id, is
			// dropped without a log entry.
			case 2:
				if (levelTwos.get(id) == null) {
					String parentId = category.getCategoryParentId();
					if (null != parentId && parentId.length() > 0) {
						ServiceCategory parent = levelOnes.get(parentId);
						if (parent != null) {
							parent.getSubCategories().add(category);
							category.setParent(parent);
							levelTwos.put(id, category);
							Log.writeLog(clazzName,LogLevelConstants.FINE,  "Level: " + level + " Category ID: " + id +" Parent ID: "
									+ parentId);
						}
					}
				}
				break;

			case 3:
				if (levelThrees.get(id) == null) {
					String parentId = category.getCategoryParentId();
					if (null != parentId && parentId.length() > 0) {
						// Level three looks only in levelTwos, so a grandchild is lost when its
						// level-two parent was itself dropped or comes later in the list.
						ServiceCategory parent = levelTwos.get(parentId);
						if (parent != null) {
							parent.getSubCategories().add(category);
							category.setParent(parent);
							levelThrees.put(id, category);
							Log.writeLog(clazzName,LogLevelConstants.FINE,  "Level: " + level + " Category ID: " + id +" Parent ID: "
									+ parentId);
						}
					}
				}
				break;

			// Rows with any level other than one, two or three are ignored.
			default:
				break;
			}
		}

		List<ServiceCategory> trees = new ArrayList<ServiceCategory>();
		// HashMap iteration order is arbitrary, so roots are collected unordered and get their
		// order only from sortTrees.
		for (ServiceCategory tree : levelOnes.values()) {
			if (tree.hasSubCategories()) {
				tree.setSubCategoriesPresent(true);
			} else {
				tree.setSubCategoriesPresent(false);
			}
			trees.add(tree);
		}

		sortTrees(trees, sortPolicy);
		results.addAll(trees);
		return results;
	}

	/**
	 * Sorts the roots, then each root's children, then each child's children, all in place; three
	 * levels is the full depth the tree builder creates.
	 */
	private void sortTrees(List<ServiceCategory> tree, int sortPolicy) {
		sortList(tree, sortPolicy);
		for (ServiceCategory root : tree) {
			sortList(root.getSubCategories(), sortPolicy);
			for (ServiceCategory child : root.getSubCategories()) {
				sortList(child.getSubCategories(), sortPolicy);
			}
		}
	}

	private void sortList(List<ServiceCategory> list, int sortPolicy) {

		Comparator<ServiceCategory> comparator = null;

		// Policy 0 sorts by sort index, then by name; any other policy sorts by name only
		if (sortPolicy == 0) {

			comparator = new Comparator<ServiceCategory>() {

				// Example: index 2 against 5 gives -1; equal indexes fall back to names, so (3,
				// "Printers") sorts before (3, "Software").
				public int compare(ServiceCategory one, ServiceCategory two) {
					int iOne = one.getSortIndex();
					int iTwo = two.getSortIndex();
					String nameOne = one.getName();
					String nameTwo = two.getName();
					int answer = -1;
					if (iOne < iTwo) {
						answer = -1;
					}
					if (iOne == iTwo) {
						answer = nameOne.compareTo(nameTwo);
					}
					if (iOne > iTwo) {
						answer = 1;
					}
					return answer;
				}

			};

		} else {

			comparator = new Comparator<ServiceCategory>() {

				public int compare(ServiceCategory one, ServiceCategory two) {
					String nameOne = one.getName();
					String nameTwo = two.getName();
					// String.compareTo compares char values and is case-sensitive, so "Zebra"
					// sorts before "apple".
					return nameOne.compareTo(nameTwo);
				}
			};
		}
		// Sorts the given list in place, which for children is the parent's own sub-category list.
		Collections.sort(list, comparator);
	}
}
