/*
 * Serves flow management over REST under /flows by turning each request into a call on a per-type
 * FlowManagerStrategy. Most endpoints parse the flow type from the path, look up its strategy in
 * the injected map and delegate to it. A FlowManagerStrategyException is turned into a response
 * carrying its own status code and message. Paged listing and bulk delete go to FlowListManagement
 * instead. Stage preview turns JSON settings into XML through SettingsProvider and ObjectMapper
 * and runs the stage through DataflowRuntimeProvider. Every collaborator arrives through a setter
 * and must be set before the first request, since no method checks for null.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.manager.Manager;
import com.g1.dcg.managers.api.WebServiceMap;
import com.g1.dcg.managers.common.DataflowManagerServiceException;
import com.g1.dcg.managers.dataflow.PreviewData;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.SettingsProvider;
import com.pb.spectrum.platform.server.common.data.DataMapUtil;
import com.pb.spectrum.platform.server.config.api.flow.FlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.rest.common.StagePreviewOptions;
import com.pb.spectrum.platform.server.config.rest.managers.flows.list.FlowListManagement;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategy;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategyClientException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategyException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.ActionType;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;
import com.pb.spectrum.platform.server.runtime.api.dataflow.DataflowRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.api.dataflow.inspection.DataMapEntry;
import com.pb.spectrum.platform.server.runtime.api.dataflow.inspection.ValueEntryConverter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.Response.Status;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * REST resource whose only state is the injected collaborators below, so each request works from
 * its path, query and body alone.
 */
@Path("/flows")
@Manager
public class FlowJAXRSService {

    /**
     * HTTP status 423 (Locked); checkout and loadFlow compare a client exception's status against
     * it to decide whether to return the current copy.
     */
    private static final int LOCKED = 423;

    /**
     * Strategy per flow type; a type missing from this map makes most endpoints answer 501 Not
     * Implemented instead of failing.
     */
    private Map<FlowType, FlowManagerStrategy<?>> flowManagerStrategies;

    /**
     * Handles the paged list and bulk delete, which span flow types and so bypass the strategy
     * map.
     */
    private FlowListManagement flowListManagement;

    /**
     * Turns a posted FlowModel into a Version for the body-based validate endpoint.
     */
    private FlowModelJsonConverter<FlowModel, Version> flowModelJsonConverter;

    private DataflowRuntimeProvider dataflowRuntimeProvider;

    /**
     * Maps a stage name to its Settings class, so JSON settings can be bound to the right type
     * before conversion to XML.
     */
    private SettingsProvider settingsProvider;

    /**
     * Used as the codec in convertJsonToXml so the parser can bind JSON to a settings class.
     */
    private ObjectMapper objectMapper;

    public void setFlowManagerStrategies(final Map<FlowType, FlowManagerStrategy<?>> flowManagerStrategies) {
        this.flowManagerStrategies = flowManagerStrategies;
    }

    public void setFlowListManagement(final FlowListManagement flowListManagement) {
        this.flowListManagement = flowListManagement;
    }

    public void setFlowModelJsonConverter(final FlowModelJsonConverter<FlowModel, Version> flowModelJsonConverter) {
        this.flowModelJsonConverter = flowModelJsonConverter;
    }

    public void setDataflowRuntimeProvider(final DataflowRuntimeProvider runtimeProvider) {
        this.dataflowRuntimeProvider = runtimeProvider;
    }

    public void setSettingsProvider(final SettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public void setObjectMapper(final ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Applies a pause, resume or cancel to one running flow; the raw request body is the action
     * name.
     */
    @POST
    @Path("/{flowType}/{flowId}/{flowName}")
    public Response flowAction(@PathParam("flowType") final String flowType, @PathParam("flowId") final String flowId,
                               @PathParam("flowName") final String flowName, final String action) {
        try {
            // The body must match an ActionType constant exactly, case included, e.g. "pause";
            // only FlowManagerStrategyException is turned into a response here.
            ActionType actionType = ActionType.valueOf(action);

            FlowType type = FlowType.getValueOf(flowType);

            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(type);

            if (flowManagerStrategy == null) {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + flowType + " not implemented").build();
            } else {
                // An action without a case below does nothing and still falls through to 200 OK.
                switch (actionType) {
                    case pause:
                        flowManagerStrategy.pauseFlow(flowId, flowName);
                        break;
                    case resume:
                        flowManagerStrategy.resumeFlow(flowId, flowName);
                        break;
                    case cancel:
                        flowManagerStrategy.cancelFlow(flowId, flowName);
                        break;
                }
                return Response.ok().build();
            }
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Deletes several flows at once; force defaults to false and whatever deleteAll returns
     * becomes the JSON body.
     */
    @DELETE
    @Path("/")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response delete(final List<FlowIdentifier> identifiers,
                           @DefaultValue("false") @QueryParam("force") final boolean forceDelete) {
        return Response.ok(flowListManagement.deleteAll(identifiers, forceDelete)).build();
    }

    /**
     * Lists flows a page at a time; a missing page binds to 0 because it is a primitive int with
     * no default, while limit, sort and ascending default to 10, "name" and true.
     */
    @GET
    @Path("/list")
    @Produces(MediaType.APPLICATION_JSON)
    public Response list(@QueryParam("page") final int page,
                         @DefaultValue("10") @QueryParam("limit") final int limit,
                         @QueryParam("search") final String search,
                         @DefaultValue("name") @QueryParam("sort") final String sort,
                         @DefaultValue("true") @QueryParam("ascending") final boolean ascending) {

        try {
            // The list call takes limit before page, the reverse of this method's parameter order.
            return Response.ok(flowListManagement.list(limit, page, search, sort, ascending)).build();
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }


    /**
     * Checks in each listed flow and reports only the failures.
     */
    @PUT
    @Path("/checkin")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response checkIn(final List<FlowIdentifier> identifiers) {
        // Holds only failed items, so an empty list means each flow was checked in or skipped
        // because its type had no strategy.
        List<FlowResponse> responseList = new ArrayList<>();
        if (identifiers != null) {
            // Each item is tried on its own, so one failure does not stop the rest.
            for (FlowIdentifier identifer : identifiers) {
                FlowResponse flowResponse = new FlowResponse(identifer);
                try {
                    String id = identifer.getId();
                    FlowType type = identifer.getType();
                    FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(type);
                    if (flowManagerStrategy != null) {
                        flowManagerStrategy.checkIn(id);
                    }
                } catch (FlowManagerStrategyException e) {
                    flowResponse.setStatus(e.getStatusCode());
                    flowResponse.setMessage(e.getMessage());
                    // The response is built from the identifier and filled with the exception's
                    // status and message only on failure.
                    responseList.add(flowResponse);
                }
            }
        }
        return Response.ok(responseList).build();
    }

    /**
     * Downloads a flow as an attachment whose file name is built from the flow's name.
     */
    @GET
    @Path("/export/{flowType}/{flowId}/{exposed}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response export(@PathParam("flowType") final String flowType, @PathParam("flowId") final String id,
            @PathParam("exposed") final boolean exposed) {
        try {
            FlowType type = FlowType.getValueOf(flowType);
            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(type);
            if (flowManagerStrategy != null) {
                // The name is fetched before the export so it can become the download file name.
                String fileName = flowManagerStrategy.getName(id);

                ResponseBuilder response = Response.ok(flowManagerStrategy.export(id, exposed));
                    // A process flow gets ".pf" and any other type ".df", e.g. a dataflow named
                    // Orders downloads as Orders.df.
                    fileName += (type == FlowType.ProcessFlow ? ".pf" : ".df");
                response.header("Content-Disposition", "attachment;filename=" + fileName);
                return response.build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Unknown flow type " + type).build();
            }
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Looks up a flow's id from its name within the given flow type.
     */
    @GET
    @Path("/{flowType}/{flowName}/flowid")
    public Response getFlowId(@PathParam("flowType") final String flowType,
            @PathParam("flowName") final String flowName) {
        try {
            FlowType fType = FlowType.getValueOf(flowType);
            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(fType);
            if (flowManagerStrategy != null) {
                return Response.ok(flowManagerStrategy.getFlowID(flowName)).build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + flowType + " not implemented").build();
            }
        } catch (IllegalArgumentException re) {
            return Response.status(Status.INTERNAL_SERVER_ERROR.getStatusCode()).entity(re.getMessage()).build();
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Checks out a flow for editing and returns what the strategy's checkOut yields.
     */
    @PUT
    @Path("/checkout/{flowType}/{flowId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response checkout(@PathParam("flowType") final String type, @PathParam("flowId") final String id) {
        // Declared outside the try so the lock handler below can reuse the same strategy to load
        // the current copy.
        FlowManagerStrategy<?> flowManagerStrategy = null;
        try {
            FlowType fType = FlowType.getValueOf(type);
            flowManagerStrategy = flowManagerStrategies.get(fType);
            if (flowManagerStrategy != null) {
                return Response.ok(flowManagerStrategy.checkOut(id)).build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
            }
        } catch (IllegalArgumentException re) {
            return Response.status(Status.INTERNAL_SERVER_ERROR.getStatusCode()).entity(re.getMessage()).build();
        } catch (FlowManagerStrategyClientException e) {
            Response response = Response.status(e.getStatusCode()).entity(e.getMessage()).build();
            // On 423 the message body is replaced by the flow's current copy from loadCurrent,
            // still with status 423, so the caller gets the flow even though it could not take the
            // lock.
            if (e.getStatusCode() == LOCKED) {
                response = Response.status(LOCKED).entity(flowManagerStrategy.loadCurrent(id)).build();
            }
            return response;
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Loads a flow and by default also checks it out; checkOut=false loads it without checking it
     * out.
     */
    @PUT
    @Path("/load/{flowType}/{flowId}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response loadFlow(@PathParam("flowType") final String type, @PathParam("flowId") final String id,
            @DefaultValue("true") @QueryParam("checkOut") final boolean checkOut) {
        FlowManagerStrategy<?> flowManagerStrategy = null;
        try {
            FlowType fType = FlowType.getValueOf(type);
            flowManagerStrategy = flowManagerStrategies.get(fType);
            if (flowManagerStrategy != null) {
                return Response.ok(flowManagerStrategy.loadFlow(id, checkOut)).build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
            }
        } catch (IllegalArgumentException re) {
            return Response.status(Status.INTERNAL_SERVER_ERROR.getStatusCode()).entity(re.getMessage()).build();
        } catch (FlowManagerStrategyClientException e) {
            Response response = Response.status(e.getStatusCode()).entity(e.getMessage()).build();
            // Same lock handling as checkout: a 423 answers with the current copy instead of the
            // error message.
            if (e.getStatusCode() == LOCKED) {
                response = Response.status(LOCKED).entity(flowManagerStrategy.loadCurrent(id)).build();
            }
            return response;
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Creates a new flow with the given name, optionally from the template named in the query.
     */
    @PUT
    @Path("/create/{flowType}/{flowName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response createNewFlow(@PathParam("flowType") final String type, @PathParam("flowName") final String name,
            @QueryParam("template") final String template) {
        try {
            FlowType fType = FlowType.getValueOf(type);
            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(fType);
            if (flowManagerStrategy != null) {
                // The raw type string from the path, not the parsed FlowType, is passed on to the
                // strategy.
                return Response.ok(flowManagerStrategy.createNewFlow(type, name, template)).build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
            }
        } catch (IllegalArgumentException re) {
            return Response.status(Status.INTERNAL_SERVER_ERROR.getStatusCode()).entity(re.getMessage()).build();
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();

        }
    }

    /**
     * Checks in every open flow of both types in a single call.
     */
    @PUT
    @Path("/checkinall")
    public Response checkinOpenFlows() {
        try {
            FlowType dType = FlowType.getValueOf("dataflow");
            FlowType pType = FlowType.getValueOf("processflow");
            FlowManagerStrategy<?> dFlowManagerStrategy = flowManagerStrategies.get(dType);
            FlowManagerStrategy<?> pFlowManagerStrategy = flowManagerStrategies.get(pType);
            // Both the dataflow and process flow strategies must be present, otherwise nothing is
            // checked in and 501 is returned.
            if (pFlowManagerStrategy != null && dFlowManagerStrategy != null) {
                // Process flows go first; if that throws, data flows are left checked out and the
                // exception's status is returned.
                pFlowManagerStrategy.checkinAll();
                dFlowManagerStrategy.checkinAll();
                return Response.ok().build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type not implemented").build();
            }
        } catch (IllegalArgumentException re) {
            return Response.status(Status.INTERNAL_SERVER_ERROR.getStatusCode()).entity(re.getMessage()).build();
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();

        }
    }

    /**
     * Returns the stage descriptors the strategy offers for the given flow type.
     */
    @GET
    @Path("/stagedescriptors/{flowType}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response stageDescriptors(@PathParam("flowType") final String flowType) {
        try {
            FlowType type = FlowType.getValueOf(flowType);
            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(type);
            if (flowManagerStrategy != null) {
                return Response.ok(flowManagerStrategy.stageDescriptors()).build();
            } else {
                // The message shows the parsed type, which differs from the other endpoints that
                // echo the path string.
                return Response.status(Status.NOT_IMPLEMENTED).entity("Unknown flow type " + type).build();
            }
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Validates a stored flow by id and returns the strategy's validation result.
     */
    @GET
    @Path("/validate/{flowType}/{flowId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response validate(@PathParam("flowType") final String type, @PathParam("flowId") final String id) {
        try {
            FlowType fType = FlowType.getValueOf(type);
            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(fType);
            if (flowManagerStrategy != null) {
                return Response.ok(flowManagerStrategy.validate(id)).build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
            }
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Saves a flow model; when saveAs is given it is passed to the strategy along with the model.
     */
    @POST
    @Path("/")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response save(@QueryParam("saveAs") final String name, final FlowModel model) {
        try {
            // A null body falls back to the dataflow strategy, which is then handed the null
            // model.
            FlowType type = FlowType.Dataflow;
            if (model != null) {
                type = FlowType.getValueOf(model.getFlowType());
            }

            // Raw type so save can take the FlowModel whatever the strategy's type parameter is.
            FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(type);
            if (flowManagerStrategy != null) {
                flowManagerStrategy.save(model, name);
            }
            return Response.ok().build();
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Reports whether a flow name is already taken within the given flow type.
     */
    @GET
    @Path("/exist/{flowType}/{flowName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response exist(@PathParam("flowType") final String type, @PathParam("flowName") final String flowName) {
        try {
            FlowType fType = FlowType.getValueOf(type);
            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(fType);
            if (flowManagerStrategy != null) {
                return Response.ok(flowManagerStrategy.nameExist(flowName)).build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
            }
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Exposes a flow version, addressed by version id, while unexpose below addresses the flow by
     * name.
     */
    @PUT
    @Path("/expose/{flowType}/{versionid}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response exposeFlow(@PathParam("flowType") final String type, @PathParam("versionid") final String versionId) {
        try {
            FlowType fType = FlowType.getValueOf(type);
            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(fType);
            if (flowManagerStrategy != null) {
                return Response.ok(flowManagerStrategy.expose(versionId)).build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
            }
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Withdraws exposure of a flow, found by its name, and answers 200 with no body.
     */
    @PUT
    @Path("/unexpose/{flowType}/{flowname}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response unExposeFlow(@PathParam("flowType") final String type, @PathParam("flowname") final String flowName) {
        try {
            FlowType fType = FlowType.getValueOf(type);
            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(fType);
            if (flowManagerStrategy != null) {
                flowManagerStrategy.unExpose(flowName);
                return Response.ok().build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
            }
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }

    /**
     * Validates an unsaved flow sent in the body rather than a stored one.
     */
    @POST
    @Path("/validate")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response validate(final FlowModel flowModel) {
        // Checked only when assertions are enabled; otherwise a null body reaches the converter.
        assert flowModel != null : "flowModel cannot be null";

        try {
            Version flow = flowModelJsonConverter.convert(flowModel);

            // The strategy is chosen from the converted Version's entity type name rather than
            // from a path segment.
            FlowType flowType = FlowType.getValueOf(flow.getEntityType().name());
            FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(flowType);
            if (flowManagerStrategy != null) {
                return Response.ok(flowManagerStrategy.validate(flow)).build();
            } else {
                return Response.status(Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + flowType + " not implemented").build();
            }
        } catch (FlowManagerStrategyException e) {
            return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
        }
    }


    /**
     * Runs one stage on sample input and returns its output records, one PreviewData per output
     * collection.
     */
    @POST
    @Path("/previewStage")
    @Consumes(MediaType.APPLICATION_JSON)
    public List<PreviewData> previewStage(final StagePreviewOptions stagePreviewOptions) throws DataflowManagerServiceException {

        // A missing body is rejected before any conversion work starts.
        if (stagePreviewOptions == null) {
            throw new DataflowManagerServiceException("Invalid parameter.");
        }

        String stageName = stagePreviewOptions.getStageName();
        String settings = stagePreviewOptions.getSettings();
        WebServiceMap options = stagePreviewOptions.getOptions();
        List<PreviewData> inputData = stagePreviewOptions.getInputData();

        try {
            // Each input PreviewData becomes its own list of DataMaps, keeping the grouping and
            // record order the caller sent; null input data gives an empty list.
            List<Iterable<DataMap>> inputDataMaps = new ArrayList<>();
            if (inputData != null) {
                for (final PreviewData previewData : inputData) {
                    List<DataMap> dataMaps = new ArrayList<>();

                    for (final DataMapEntry dataMapEntry : previewData.getDataMaps()) {
                        DataMap dataMap = DataMapUtil.create(dataMapEntry.value());
                        dataMaps.add(dataMap);
                    }

                    inputDataMaps.add(dataMaps);
                }
            }

            // Absent options become an empty map so the runtime never receives null options.
            Map<String, String> optionsMap = options != null ? options.toMap() : Collections.emptyMap();
            // The runtime takes settings as XML, so the JSON from the client is converted first
            // using the stage's settings class.
            settings = convertJsonToXml(settings, stageName);

            List<Collection<DataMap>> outputDataMaps = dataflowRuntimeProvider.previewStage(stageName, settings, optionsMap, inputDataMaps);

            // Output goes the other way: each DataMap becomes a DataMapEntry, grouped as the
            // runtime returned it.
            ValueEntryConverter converter = new ValueEntryConverter();

            List<PreviewData> outputData = new ArrayList<>();
            for (final Collection<DataMap> dataMapList : outputDataMaps) {
                List<DataMapEntry> dataMapEntries = new ArrayList<>();
                for (final DataMap dataMap : dataMapList) {
                    DataMapEntry dataMapEntry = converter.convert(dataMap);
                    dataMapEntries.add(dataMapEntry);
                }

                outputData.add(new PreviewData(dataMapEntries));
            }

            return outputData;
        } catch (Exception e) {
            throw new DataflowManagerServiceException(e);
        }
    }

    /**
     * Binds the JSON to the Settings class registered for the stage, then prefers the settings'
     * own asXML and falls back to JAXB marshalling when that yields null or empty.
     */
    private String convertJsonToXml(final String jsonString, final String stageName) throws IOException, StageException, JAXBException {
        Class<? extends Settings> settingsClass = settingsProvider.getSettingsClass(stageName);

        JsonFactory jsonFactory = new JsonFactory();
        // The factory needs the ObjectMapper as codec, otherwise readValueAs has nothing to bind
        // the JSON with.
        jsonFactory.setCodec(objectMapper);
        JsonParser jsonParser = jsonFactory.createParser(jsonString);
        Settings settings = jsonParser.readValueAs(settingsClass);

        String xml = settings.asXML();

        if (xml == null || xml.isEmpty()) {
            StringWriter writer = new StringWriter();
            // The JAXB context is built from the runtime class of the bound settings, with
            // unformatted output, so the XML is a single string without added whitespace.
            Marshaller marshaller = JAXBContext.newInstance(settings.getClass()).createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, false);
            marshaller.marshal(settings, writer);
            xml = writer.toString();
        }

        return xml;
    }
}
