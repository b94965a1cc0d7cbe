package com.pb.spectrum.platform.server.config.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.server.security.BasicSignInFilter;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptor;
import com.pb.spectrum.platform.server.config.cluster.SettingsResourceStatusProvider;
import com.pb.spectrum.platform.server.config.core.account.impl.AccountConfigurationManagerImpl;
import com.pb.spectrum.platform.server.config.core.acl.impl.AclConfigurationManagerImpl;
import com.pb.spectrum.platform.server.config.core.connection.impl.ResourceConnectionConfigurationManagerImpl;
import com.pb.spectrum.platform.server.config.core.datamanager.impl.ProductDataConfigurationManagerImpl;
import com.pb.spectrum.platform.server.config.core.flow.impl.FlowModelJsonConverterImpl;
import com.pb.spectrum.platform.server.config.core.folder.impl.FolderConfigurationManagerImpl;
import com.pb.spectrum.platform.server.config.core.resource.impl.ProductResourceConfigurationManagerImpl;
import com.pb.spectrum.platform.server.config.glossary.rulesrepository.impl.BusinessRuleManagerImpl;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;
import com.pb.spectrum.platform.server.config.rest.managers.account.AccountConfiguration;
import com.pb.spectrum.platform.server.config.rest.managers.connection.ResourceConnectionJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.flows.FlowJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.flows.list.FlowListManagement;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategy;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategyImpl;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowStore;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;
import com.pb.spectrum.platform.server.config.rest.managers.folder.FolderConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.glossary.BusinessRuleManagerService;
import com.pb.spectrum.platform.server.config.rest.managers.productdata.ProductDataJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.resource.ProductResourceConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.tags.TagConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.rest.managers.workflow.ApprovalFlowConfigurationJAXRSService;
import com.pb.spectrum.platform.server.config.workflow.approvalengine.impl.ApprovalFlowConfigurationManagerImpl;
import com.pb.spectrum.platform.server.runtime.connection.SocketResourceConnectionRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.dataflow.stub.CatalogueRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.dataflow.stub.CatalogueSettingsProvider;
import com.pb.spectrum.platform.server.runtime.dataflow.stub.MemoryFlowInstanceRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.dataflow.stub.StageCatalogue;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.ext.ContextResolver;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the configuration server: reads the settings, creates every manager, stand-in and REST
 * service, joins them through their setters and serves them over HTTP on 127.0.0.1.
 */
public final class ConfigurationServer {
    private static final Logger logger = LoggerFactory.getLogger(ConfigurationServer.class);

    private ConfigurationServer() {
    }

    /**
     * @param args the settings file; without one, server-settings.json on the class path
     */
    public static void main(String[] args) throws IOException, AccountConfigurationException {
        // Only the first argument is read; with none, readSettings gets null and falls back to the
        // bundled file. createHttpServer has already started the server, so main can return while
        // it keeps serving.
        HttpServer server = start(readSettings(args.length > 0 ? args[0] : null));
        // getAddress().getPort() reports the port actually bound, which differs from the settings
        // when they give port 0 and the system picks a free one.
        logger.info("Configuration server listening on http://127.0.0.1:{}/", server.getAddress().getPort());
    }

    /**
     * @param path the settings file, or null for server-settings.json on the class path
     */
    public static ServerSettings readSettings(String path) throws IOException {
        if (path != null) {
            // A relative path resolves against the working directory; when a path is given, the
            // class-path copy is not consulted.
            return objectMapper().readValue(new File(path), ServerSettings.class);
        }
        // The leading slash makes the lookup start at the class-path root rather than in this
        // class's package; try-with-resources closes the stream once it has been parsed.
        try (InputStream in = ConfigurationServer.class.getResourceAsStream("/server-settings.json")) {
            return objectMapper().readValue(in, ServerSettings.class);
        }
    }

    /**
     * @return the mapper that reads the settings and the JSON of every request and answer
     */
    public static ObjectMapper objectMapper() {
        // Unknown JSON fields are ignored instead of failing, so a settings file or request body
        // with extra keys still parses; each call builds a new mapper.
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Creates and joins everything the settings describe and serves it.
     *
     * @return the running server
     */
    public static HttpServer start(ServerSettings settings) throws IOException, AccountConfigurationException {
        // Made once here and handed to the flow converter, the strategies, the flow service and
        // Jersey's resolver below, so flow conversion, requests and answers follow the same mapper
        // settings.
        final ObjectMapper objectMapper = objectMapper();
        File deployDir = new File(settings.getDeployDir());
        // createDirectories also makes missing parents and does nothing when the directory already
        // exists, so starting again with the same settings works.
        Files.createDirectories(deployDir.toPath());
        ResourceConfig config = new ResourceConfig();

        // Accounts, sign-in and permissions
        AccountConfigurationManagerImpl accountManager = new AccountConfigurationManagerImpl();
        accountManager.setAccountPasswordPolicyEntity(settings.getPasswordPolicy());
        accountManager.addAccount(settings.getAdministrator());
        AclConfigurationManagerImpl aclManager = new AclConfigurationManagerImpl();
        // The role-to-permissions map from the settings is what SecurableUtil later matches
        // against each account's role names.
        aclManager.setRoles(settings.getRoles());
        AccountConfiguration accountConfiguration = new AccountConfiguration();
        accountConfiguration.setAccountConfigurationManager(accountManager);
        accountConfiguration.setAclConfigurationManager(aclManager);
        accountConfiguration.setAccountPasswordPolicyEntity(settings.getPasswordPolicy());
        // One SecurableUtil serves the connection, product data, product resource and flow
        // services, all backed by the same account and ACL managers.
        SecurableUtil securableUtil = new SecurableUtil();
        securableUtil.setAccountConfigurationManager(accountManager);
        securableUtil.setAclConfigurationManager(aclManager);
        BasicSignInFilter signInFilter = new BasicSignInFilter();
        signInFilter.setAccountConfigurationManager(accountManager);
        // register returns the config, so calls chain; registering instances makes Jersey use
        // these wired objects instead of creating its own, which would lack the injected managers.
        config.register(accountConfiguration).register(signInFilter);

        // Folders, tags, business rules and approval flows
        FolderConfigurationJAXRSService folderService = new FolderConfigurationJAXRSService();
        TagConfigurationJAXRSService tagService = new TagConfigurationJAXRSService();
        BusinessRuleManagerService businessRuleService = new BusinessRuleManagerService();
        ApprovalFlowConfigurationJAXRSService approvalFlowService = new ApprovalFlowConfigurationJAXRSService();
        // The folder service and the tag service share this one folder manager.
        FolderConfigurationManagerImpl folderManager = new FolderConfigurationManagerImpl();
        folderService.setFolderConfigurationManager(folderManager);
        tagService.setFolderConfigurationManager(folderManager);
        // No local keeps this manager; only the business rule service holds it, and its rules live
        // in memory for the life of the process.
        businessRuleService.setBusinessRuleManager(new BusinessRuleManagerImpl());
        ApprovalFlowConfigurationManagerImpl approvalFlowManager = new ApprovalFlowConfigurationManagerImpl();
        approvalFlowManager.setApprovalFlows(settings.getApprovalFlows());
        // The approval flow manager gets the same account manager the sign-in filter and account
        // services use.
        approvalFlowManager.setAccountConfigurationManager(accountManager);
        approvalFlowService.setApprovalFlowConfigurationManager(approvalFlowManager);
        config.register(folderService).register(tagService).register(businessRuleService).register(approvalFlowService);

        // Resource connections, product data and product resources
        ResourceConnectionConfigurationManagerImpl connectionManager = new ResourceConnectionConfigurationManagerImpl();
        connectionManager.setConnectionTypes(settings.getConnectionTypes());
        SocketResourceConnectionRuntimeProvider connectionTester = new SocketResourceConnectionRuntimeProvider();
        // The connection runtime provider is given the same connection manager as the connection
        // service.
        connectionTester.setResourceConnectionConfigurationManager(connectionManager);
        ResourceConnectionJAXRSService connectionService = new ResourceConnectionJAXRSService();
        connectionService.setSecurableUtil(securableUtil);
        connectionService.setResourceConnectionConfigurationManager(connectionManager);
        connectionService.setResourceConnectionRuntimeProvider(connectionTester);
        ProductDataConfigurationManagerImpl productDataManager = new ProductDataConfigurationManagerImpl();
        productDataManager.setProductData(settings.getProductData());
        ProductDataJAXRSService productDataService = new ProductDataJAXRSService();
        // The product data service gets the deploy directory created at the start of this method.
        productDataService.setDeployDir(deployDir);
        productDataService.setSecurableUtil(securableUtil);
        productDataService.setProductDataConfigurationManager(productDataManager);
        // The same manager object fills two roles, configuration manager and publisher.
        productDataService.setProductDataConfigurationPublisher(productDataManager);
        ProductResourceConfigurationManagerImpl productResourceManager = new ProductResourceConfigurationManagerImpl();
        productResourceManager.setResources(settings.getResourceProducts(), settings.getResourceModules(),
                settings.getResourceInstances());
        SettingsResourceStatusProvider resourceStatusProvider = new SettingsResourceStatusProvider();
        // Resource statuses come from the settings rather than from any live check.
        resourceStatusProvider.setStatuses(settings.getResourceStatuses());
        ProductResourceConfigurationJAXRSService productResourceService = new ProductResourceConfigurationJAXRSService();
        productResourceService.setSecurableUtil(securableUtil);
        productResourceService.setProductResourceConfigurationManager(productResourceManager);
        productResourceService.setResourceStatusConfigurationProvider(resourceStatusProvider);
        config.register(connectionService).register(productDataService).register(productResourceService);

        // Flows
        StageCatalogue stageCatalogue = new StageCatalogue();
        // Each stage name in the catalogue becomes a StageDescriptor through a constructor taking
        // the name; the one resulting list is given to every strategy.
        List<StageDescriptor> stageDescriptors = stageCatalogue.getStageNames().stream().map(StageDescriptor::new)
                .collect(Collectors.toList());
        FlowModelJsonConverterImpl flowModelJsonConverter = new FlowModelJsonConverterImpl();
        flowModelJsonConverter.setObjectMapper(objectMapper);
        // One flow store and one instance runtime provider are shared by the strategies of all
        // flow types.
        FlowStore flowStore = new FlowStore();
        MemoryFlowInstanceRuntimeProvider flowInstanceRuntimeProvider = new MemoryFlowInstanceRuntimeProvider();
        // EnumMap iterates in FlowType declaration order; the loop below puts one strategy under
        // each constant, so a lookup by any FlowType finds one.
        Map<FlowType, FlowManagerStrategy<?>> flowManagerStrategies = new EnumMap<>(FlowType.class);
        for (FlowType flowType : FlowType.values()) {
            // A new strategy per type; all get the same collaborators, and only the flow type set
            // on each differs.
            FlowManagerStrategyImpl strategy = new FlowManagerStrategyImpl();
            strategy.setFlowType(flowType);
            strategy.setFlowStore(flowStore);
            strategy.setFlowInstanceRuntimeProvider(flowInstanceRuntimeProvider);
            strategy.setFlowModelJsonConverter(flowModelJsonConverter);
            strategy.setObjectMapper(objectMapper);
            strategy.setSecurableUtil(securableUtil);
            strategy.setStageDescriptors(stageDescriptors);
            flowManagerStrategies.put(flowType, strategy);
        }
        CatalogueSettingsProvider settingsProvider = new CatalogueSettingsProvider();
        // The settings provider and the runtime provider read the same stage catalogue the
        // descriptors came from.
        settingsProvider.setStageCatalogue(stageCatalogue);
        CatalogueRuntimeProvider runtimeProvider = new CatalogueRuntimeProvider();
        runtimeProvider.setStageCatalogue(stageCatalogue);
        FlowListManagement flowListManagement = new FlowListManagement();
        // The list management and the flow service receive the same strategy map, so both reach
        // the same strategy for a given type.
        flowListManagement.setFlowManagerStrategies(flowManagerStrategies);
        FlowJAXRSService flowService = new FlowJAXRSService();
        flowService.setFlowManagerStrategies(flowManagerStrategies);
        flowService.setFlowListManagement(flowListManagement);
        flowService.setFlowModelJsonConverter(flowModelJsonConverter);
        flowService.setSettingsProvider(settingsProvider);
        flowService.setDataflowRuntimeProvider(runtimeProvider);
        flowService.setObjectMapper(objectMapper);
        config.register(flowService);

        // JacksonFeature makes Jersey read and write JSON with Jackson, and the ContextResolver
        // returns the shared mapper for every type, so request bodies also ignore unknown fields.
        config.register(JacksonFeature.class).register(new ContextResolver<ObjectMapper>() {
            @Override
            public ObjectMapper getContext(Class<?> type) {
                return objectMapper;
            }
        });
        return JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:" + settings.getPort() + "/"), config);
    }
}
