package com.pb.spectrum.platform.server.config.rest.managers.resource;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A product resource manager: the product and its modules, each once by name.
 */
public class ProductRegistration {
    private final String name;
    private final String label;
    private final Map<String, ModuleRegistration> modules = new LinkedHashMap<>();

    public ProductRegistration(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Collection<ModuleRegistration> getModules() {
        return modules.values();
    }

    /**
     * @return the module of that name, or null
     */
    public ModuleRegistration getModule(String moduleName) {
        return modules.get(moduleName);
    }

    public void addModule(ModuleRegistration module) {
        modules.put(module.getName(), module);
    }
}
