/*
 * Base view that merges the model into the Velocity template named at construction, loading that
 * template from the static Velocity engine on each render.
 */
package com.zaldetra.srms.plugin.view;

import com.zaldetra.arsys.plugin.View;

import java.io.Writer;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class GenericView implements View {
    private final String templateName;

    public GenericView(String templateName) {
        this.templateName = templateName;
    }

    @Override
    public void render(Map<String, Object> model, Writer writer) {
        VelocityContext context = new VelocityContext(model);
        try {
            Template template = Velocity.getTemplate(this.templateName);
            template.merge(context, writer);
        } catch (Exception e) {
            // Load or merge failures leave render as an unchecked RuntimeException wrapping the
            // original cause.
            throw new RuntimeException(e);
        }
    }
}
