/*
 * Serves read-only REST views under /resource of the product resource modules and instances known
 * to the inherited configuration manager. One endpoint groups non-singleton modules into
 * per-product registrations. Another lists non-singleton resource instances, each with its status
 * from the inherited status provider and permissions set by the inherited securableUtil. A third
 * returns a module's default memory, VM argument, property, environment and reply timeout
 * settings. Failures in the last two are logged and rethrown as SpectrumWebApplicationException
 * carrying the exception message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.resource;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatus;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceConfigurationException;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceInstance;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceModule;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceProduct;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/resource")
@Manager
public class ProductResourceConfigurationJAXRSService extends AbstractProductResourceConfigurationJAXRSService {
	private static final Logger logger = LoggerFactory.getLogger(ProductResourceConfigurationJAXRSService.class);

	/**
	 * Builds a map keyed by product name, so products appear in HashMap order, not in module
	 * order; there is no try, so manager exceptions propagate as they are.
	 */
	@GET
	@Path("/managers")
	@Produces({ MediaType.APPLICATION_JSON })
	public Collection<ProductRegistration> listProductResourceManagers() {
		/* NOTE: Singleton modules aren't returned here. */

		// Organize the registrations by product
		Map<String, ProductRegistration> products = new HashMap<>();

		productResourceConfigurationManager.listProductResourceModules().stream()
				.filter(module -> !module.isSingleton())
				.forEach(module -> {
					// Create a ProductRegistration (if it doesn't already exist)
					ProductResourceProduct product = module.getProduct();
					// The first module seen for a product creates its registration from that
					// product's name and label; later modules of the same product join it.
					ProductRegistration productRegistration = products.get(product.getName());
					if (productRegistration == null) {
						productRegistration = new ProductRegistration(product.getName(), product.getLabel());
						products.put(product.getName(), productRegistration);
					}

					// Reuses a module registration the product already holds under this name;
					// otherwise builds one from the module's settings. The singleton flag passed
					// is always false here because of the filter.
					ModuleRegistration moduleRegistration = productRegistration.getModule(module.getName());
					if (moduleRegistration == null) {
						moduleRegistration = new ModuleRegistration(
								module.getName(),
								module.getLabel(),
								module.isSingleton(),
								module.getMinimumMemory(),
								module.getMaximumMemory(),
								module.getVmargs(),
								module.getJavaProperties(),
								module.getEnvironmentVariables(),
								module.getReplyTimeout()
						);
					}

					productRegistration.addModule(moduleRegistration);
				});


		return products.values();
	}

	/**
	 * Instance row returned by /dbresources; extending Securable lets securableUtil set
	 * permissions on it, using the name as identifier.
	 */
	public static class ProductResource extends Securable {
		private String name;
		private String product;
		private String productLabel;
		private String module;
		private String moduleLabel;
		private String additional;
		private ResourceStatus status;


        public ProductResource() {
        }

        /**
         * Package-private, so only this class builds populated rows; the public no-arg constructor
         * leaves every field null.
         */
        ProductResource(String name, String product, String productLabel, String module, String moduleLabel,
				String additional, ResourceStatus status) {
			this.name = name;
			this.product = product;
			this.productLabel = productLabel;
			this.module = module;
			this.moduleLabel = moduleLabel;
			this.additional = additional;
			this.status = status;
		}

		public String getName() {
			return name;
		}

		public String getProduct() {
			return product;
		}

		public String getProductLabel() {
			return productLabel;
		}

		public String getModule() {
			return module;
		}

		public String getModuleLabel() {
			return moduleLabel;
		}

		public String getAdditional() {
			return additional;
		}

		public ResourceStatus getStatus() {
			return status;
		}

		@Override
		public Serializable getIdentifier() {
			return name;
		}

		@Override
		public String getType() {
			// The type joins a fixed prefix with the module label, for example label "Geo" gives
			// "DB Resource.Geo".
			return "DB Resource." + moduleLabel;
		}
	}

	@GET
	@Path("/dbresources")
	@Produces({MediaType.APPLICATION_JSON})
	public Collection<ProductResource> listProductConfigurations() {
		try {

			Collection<ProductResource> productResources = new ArrayList<>();
			Collection<ProductResourceInstance> productResourceInstances = productResourceConfigurationManager.listProductResourceInstances();

			for (ProductResourceInstance instance : productResourceInstances) {
				ProductResourceModule module = instance.getModule();
				ProductResourceProduct product = module.getProduct();

				// Singleton modules' instances are skipped, matching the /managers listing.
				if (!module.isSingleton()) {
					// Status is looked up under the "productResource" category with a key built by
					// the inherited createKey from product, module and instance names.
					ResourceStatus status = resourceStatusConfigurationProvider.getStatus(
							"productResource",
                            createKey(instance.getProductName(), instance.getModuleName(), instance.getName()));

					ProductResource productResource =
							new ProductResource(instance.getName(), product.getName(),
									product.getLabel(), module.getName(), module.getLabel(), "", status);

					// Permissions are set on each row before it is added to the result.
					securableUtil.setPermissions(productResource);
					productResources.add(productResource);
				}
			}

			return productResources;
		} catch (Throwable e) {
			logger.error("Error listProductConfigurations", e);
			LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
			throw new SpectrumWebApplicationException(error);
		}
	}

	/**
	 * Read-only JSON bean of a module's defaults. The maps are kept as given, and replyDefaults
	 * holds the module's reply timeout.
	 */
	public static class ModuleDefaults {
		private int minimumMemory;
		private int maximumMemory;
		private String vmargs;
		private Map<String, String> javaProperties;
		private Map<String, String> environmentVariables;
		private int replyDefaults;

		ModuleDefaults(int minimumMemory, int maximumMemory, String vmargs, Map<String, String> javaProperties,
					Map<String, String> environmentVariables, int replyDefaults) {
			this.minimumMemory = minimumMemory;
			this.maximumMemory = maximumMemory;
			this.vmargs = vmargs;
			this.javaProperties = javaProperties;
			this.environmentVariables = environmentVariables;
			this.replyDefaults = replyDefaults;
		}

		public int getMinimumMemory() {
			return minimumMemory;
		}

		public int getMaximumMemory() {
			return maximumMemory;
		}

		public String getVmargs() {
			return vmargs;
		}

		public Map<String, String> getJavaProperties() {
			return javaProperties;
		}

		public Map<String, String> getEnvironmentVariables() {
			return environmentVariables;
		}

		public int getReplyDefaults() {
			return replyDefaults;
		}
	}

	@GET
	@Path("/dbresources/{product}/{module}/defaults")
	@Produces({ MediaType.APPLICATION_JSON })
	public ModuleDefaults getModuleDefaults(@PathParam("product") String product, @PathParam("module") String module) {
		try {
			// Only ProductResourceConfigurationException from this lookup is logged and wrapped;
			// other exceptions propagate unchanged.
			ProductResourceModule resourceModule = productResourceConfigurationManager.getModule(product, module);
			return new ModuleDefaults(
					resourceModule.getMinimumMemory(),
					resourceModule.getMaximumMemory(),
					resourceModule.getVmargs(),
					resourceModule.getJavaProperties(),
					resourceModule.getEnvironmentVariables(),
					resourceModule.getReplyTimeout()
			);
		}
		catch (ProductResourceConfigurationException e) {
			logger.error("Error getModuleDefaults", e);
			LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage());
			throw new SpectrumWebApplicationException(error);
		}
	}

}
