/*
 * Registers the plugin's handlers and configures template rendering. The constructor sets up the
 * shared Velocity engine, and the overridden register methods hook each action or event name to a
 * handler object, plus the loaders used for CSS, scripts and images. The string constants are the
 * wire names, and each is used by exactly one of the two dispatchers. Localized message keys come
 * from LocalizedStringKeys.
 */
package com.zaldetra.srms.plugin;

import com.zaldetra.arsys.plugin.AbstractPlugin;
import com.zaldetra.arsys.plugin.CacheableDefaultDefinitionFactory;
import com.zaldetra.arsys.plugin.ClasspathResourceLoader;
import com.zaldetra.arsys.plugin.EventDispatcher;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.PluginDefinitionResourceLoader;
import com.zaldetra.arsys.plugin.RequestDispatcher;
import com.zaldetra.srms.plugin.handlers.BrowseCategoriesRequestHandler;
import com.zaldetra.srms.plugin.handlers.DynamicMenuEventHandler;
import com.zaldetra.srms.plugin.handlers.ImageRequestHandler;
import com.zaldetra.srms.plugin.handlers.ListQuickPicksServicesRequestHandler;
import com.zaldetra.srms.plugin.handlers.ListServicesForCategoryEventHandler;
import com.zaldetra.srms.plugin.handlers.ListServicesRequestHandler;
import com.zaldetra.srms.plugin.handlers.NoActionSpecifiedRequestHandler;
import com.zaldetra.srms.plugin.handlers.QuestionManagementHandler;
import com.zaldetra.srms.plugin.handlers.QuestionsEventHandler;
import com.zaldetra.srms.plugin.handlers.actions.PrefillActionEventHandler;
import com.zaldetra.srms.plugin.marketing.handlers.MarketingSlidesHandler;
import com.zaldetra.srms.plugin.nhandlers.DynamicMenuJsonEvenHandler;
import com.zaldetra.srms.plugin.nhandlers.ProvideInfoHandler;
import com.zaldetra.srms.plugin.nhandlers.USMDataEventHandler;
import com.zaldetra.srms.plugin.view.LocalizedStringKeys;

import java.util.Properties;

import org.apache.velocity.app.Velocity;

public class SRMSPlugin extends AbstractPlugin
{
    /**
     * Each value is the name a caller must send to reach the handler registered with it below, so
     * renaming one changes what clients have to send. The names in registerEventHandlers and
     * registerRequestHandlers do not overlap.
     */
    private static final String BROWSE_CATEGORIES_ACTION = "browse-categories";
    private static final String LIST_SERVICES_ACTION = "list-services";
    private static final String LIST_QUICK_PICKS_SERVICES_ACTION = "list-quick-picks";
    private static final String PREFILL_ACTION = "prefill-action";
	private static final String PROVIDE_INFO = "provide-information";
	private static final String SUBMIT_QUESTIONS="submit-questions";
	private static final String DYNAMIC_MENU = "get-dynamic-menu";
	private static final String UPDATE_SERVICES = "update-services";
	private static final String QUESTION_MANAGEMENT = "question-management";
	private static final String DYNAMIC_MENU_EVENT = "dynamic-menu-event";
	private static final String RO_PRICELOAD_EVENT = "ro-priceload-event";
    private static final String MARKETING_SLIDES = "marketing-slides";
    private static final String IMAGE_ACTION = "image";

    /**
     * Velocity.init is static, so these settings apply to the process-wide Velocity engine rather
     * than to this instance.
     */
    public SRMSPlugin()
    {
        Properties velocityProps = new Properties();
        // Templates are resolved from the classpath only, so paths like
        // resources/templates/components/... must exist as classpath resources.
        velocityProps.put("resource.loader", "class");
        velocityProps.put("class.resource.loader.description",
                "Velocity Classpath Resource Loader");
        velocityProps.put("class.resource.loader.class",
                "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        // Velocity's own log output goes to Log4J under a logger named after the Log class, next
        // to the plugin's other log lines.
        velocityProps.put("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
        velocityProps.put("runtime.log.logsystem.log4j.logger", Log.class.getName());
        Velocity.init(velocityProps);
    }
    

    @Override
    protected void registerDefinitionFactory()
    {
        // Definitions are produced by the cacheable factory.
        this.definitionFactory = new CacheableDefaultDefinitionFactory();        
    }

    @Override
    protected void registerEventHandlers(EventDispatcher eventDispatcher)
    {
    	// Event names map to handler instances created once here, so a single handler object
    	// serves every later event with that name.
    	eventDispatcher.registerHandler(SUBMIT_QUESTIONS,new QuestionsEventHandler());
    	eventDispatcher.registerHandler(DYNAMIC_MENU,new DynamicMenuEventHandler());
    	eventDispatcher.registerHandler(UPDATE_SERVICES,new ListServicesForCategoryEventHandler());    	
    	eventDispatcher.registerHandler(PREFILL_ACTION, new PrefillActionEventHandler());
    	// DYNAMIC_MENU_EVENT is a separate name from DYNAMIC_MENU and goes to a different handler
    	// class; the two must not be merged.
    	eventDispatcher.registerHandler(DYNAMIC_MENU_EVENT, new DynamicMenuJsonEvenHandler());
    	eventDispatcher.registerHandler(RO_PRICELOAD_EVENT, new USMDataEventHandler());

    }

    @Override
    protected void registerRequestHandlers(RequestDispatcher requestDispatcher)
    {
        // Set apart from the named actions below as the dispatcher's default handler.
        requestDispatcher.registerDefaultHandler(new NoActionSpecifiedRequestHandler());
        requestDispatcher.registerHandler(BROWSE_CATEGORIES_ACTION, new BrowseCategoriesRequestHandler());
        requestDispatcher.registerHandler(LIST_SERVICES_ACTION, new ListServicesRequestHandler());
        requestDispatcher.registerHandler(LIST_QUICK_PICKS_SERVICES_ACTION, new ListQuickPicksServicesRequestHandler());
        requestDispatcher.registerHandler(PROVIDE_INFO, new ProvideInfoHandler());
        requestDispatcher.registerHandler(MARKETING_SLIDES, new MarketingSlidesHandler());
        requestDispatcher.registerHandler(QUESTION_MANAGEMENT, new QuestionManagementHandler());
        requestDispatcher.registerHandler(IMAGE_ACTION, new ImageRequestHandler());
    }

    @Override
    protected void registerCSSResourceLoader(String pluginName, RequestDispatcher requestDispatcher)
    {
        // CSS and images are both loaded per plugin name through PluginDefinitionResourceLoader.
        requestDispatcher.setCSSResourceLoader(new PluginDefinitionResourceLoader(pluginName));
    }

    @Override
    protected void registerScriptResourceLoader(String pluginName,
            RequestDispatcher requestDispatcher)
    {
        // Scripts, by contrast, use a ClasspathResourceLoader that is not given the plugin name.
        requestDispatcher.setScriptResourceLoader(new ClasspathResourceLoader());
    }
    
    @Override
    protected void registerImageResourceLoader(String pluginName, RequestDispatcher requestDispatcher)
    {
    	requestDispatcher.setImageResourceLoader(new PluginDefinitionResourceLoader(pluginName));
    }

    @Override
    protected String[] getLocalizedMessageKeys() {
        // The same shared KEYS array is returned on every call.
        return LocalizedStringKeys.KEYS;
    }
}
