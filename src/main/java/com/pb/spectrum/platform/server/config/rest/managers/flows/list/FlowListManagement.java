package com.pb.spectrum.platform.server.config.rest.managers.flows.list;

import com.pb.spectrum.platform.server.config.api.flow.FlowListDescriptor;
import com.pb.spectrum.platform.server.config.rest.managers.flows.FlowDeleteResponse;
import com.pb.spectrum.platform.server.config.rest.managers.flows.FlowIdentifier;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategy;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategyClientException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategyException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs list and bulk-delete requests for flows. For each item it picks the strategy for that
 * flow's FlowType from the injected map.
 */
public class FlowListManagement {
    private static final Logger logger = LoggerFactory.getLogger(FlowListManagement.class);
    /**
     * Keyed by flow type. It must be set before list or deleteAll is called, because neither
     * method checks the map for null.
     */
    private Map<FlowType, FlowManagerStrategy<?>> flowManagerStrategies;

    /**
     * The strategy that will handle running these list actions.
     *
     * @param flowManagerStrategies flow manager strategies
     */
    public void setFlowManagerStrategies(Map<FlowType, FlowManagerStrategy<?>> flowManagerStrategies) {
        this.flowManagerStrategies = flowManagerStrategies;
    }

    /**
     * Fetch a list of Flows and related info.
     *
     * @param limit     - number of results requested, e.g. 25
     * @param page      - which page of results to return
     * @param search    - filter by contains string
     * @param orderBy   - column name to use to order the results
     * @param ascending - sorting order
     * @return the requested page of flows together with the paging info
     * @throws FlowManagerStrategyException thrown for all types of strategy errors
     */
    @Transactional
    public FlowListResponse list(int limit, int page, String search, String orderBy, boolean ascending)
            throws FlowManagerStrategyException {
        // Listing always reads Dataflow flows, whatever other strategies the map holds.
        FlowType flowType = FlowType.Dataflow;
        FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(flowType);
        // countAll takes no search term, so with one the paging total counts only the matches.
        long total = search == null ? flowManagerStrategy.countAll()
                : flowManagerStrategy.list(Integer.MAX_VALUE, 0, search, orderBy, ascending).size();
        List<FlowListDescriptor> descriptors = flowManagerStrategy.list(limit, page, search, orderBy, ascending);
        FlowPageResponse response = new FlowPageResponse(limit, total, page);
        return new FlowListResponse(descriptors, response);
    }

    /**
     * Check connections to make sure flows can be deleted, then delete the flows.
     *
     * @param identifiers JSON body params that make up the delete requests
     * @param forceDelete If true delete Flows regardless of connections
     * @return List of flows that could not be deleted
     */
    @Transactional
    public List<FlowDeleteResponse> deleteAll(List<FlowIdentifier> identifiers, boolean forceDelete) {
        // Null or empty input returns a new empty list without touching any strategy.
        if (identifiers == null || identifiers.size() == 0) return new ArrayList<>();
        List<FlowDeleteResponse> responseList = new ArrayList<>();
        FlowType prevType = identifiers.get(0).getType();
        // The strategy is looked up again only when the type differs from the previous item's, so
        // a run of one type shares one lookup.
        FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(prevType);
        // Check if all flows can be deleted
        for (FlowIdentifier identifier : identifiers) {
            FlowDeleteResponse flowDeleteResponse = new FlowDeleteResponse(identifier);
            try {
                String id = identifier.getId();
                FlowType type = identifier.getType();
                if (type != prevType) {
                    flowManagerStrategy = flowManagerStrategies.get(type);
                    prevType = type;
                }
                if (flowManagerStrategy != null) {
                    flowDeleteResponse.setName(flowManagerStrategy.getName(id));
                    // Every item that gets this far is checked out. processDeleteResponseList
                    // later either deletes it or checks it back in.
                    flowManagerStrategy.simpleCheckOut(id);
                    // Connections are looked up by name, not id. The set {"A","B"} becomes "A,B",
                    // and an empty set becomes "", which confirmDeleteWithConnections treats as
                    // having no connections.
                    Set<String> connectedFlows = flowManagerStrategy.getConnectedFlows(flowDeleteResponse.getName());
                    flowDeleteResponse.setConnectedFlows(String.join(",", connectedFlows));
                    flowDeleteResponse.setDelete(true);
                } else {
                    flowDeleteResponse.setName(id);
                    flowDeleteResponse.setDelete(false);
                    flowDeleteResponse.setStatus(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
                    flowDeleteResponse.setMessage("Error: Could not get type Strategy to delete");
                }
                responseList.add(flowDeleteResponse);
            } catch (FlowManagerStrategyException e) {
                flowDeleteResponse.setDelete(false);
                flowDeleteResponse.setStatus(e.getStatusCode());
                flowDeleteResponse.setMessage(e.getMessage());
                responseList.add(flowDeleteResponse);
            }
        }

        // With forceDelete, connections are recorded but never block deletion.
        if (!forceDelete) {
            confirmDeleteWithConnections(responseList);
        }

        // The returned list holds only the items that were not deleted.
        return processDeleteResponseList(responseList);
    }

    /**
     * Hey user, we have a list and some flows are connected to one another<br/>
     * If you delete a flow it will be a NO!<br/>
     * But maybe some of the flows connected to the one you want to delete can be deleted...
     *
     * @param responseList  We will only modify the items in the List, not adding any.
     *                      Any flows that are connected to other flows will will have the getConnectedFlows list set.
     *                      The <em>delete</em> property will set true or false depending on if all the connected flows
     *                      will be have delete Responses that indicate it will be deleted.
     *                      Any flows refusing to be deleted will have the <em>getStatus</em> set to {@link
     *                      Response.Status}.NOT_ACCEPTABLE
     */
    private void confirmDeleteWithConnections(List<FlowDeleteResponse> responseList) {
        // Filter on connects to confirm can be deleted
        List<FlowDeleteResponse> flowsWithConnections =
                responseList.stream()
                        .filter(d -> d.getConnectedFlows() != null && d.getConnectedFlows().length() > 0)
                        .collect(Collectors.toList());
        // A connected flow is deletable only if every name it connects to is also in this request
        // and still marked for delete. Example: A connects to "B,C" and the request holds A and B;
        // one match against two names means A is refused with 406.
        boolean refusedMore = false;
        for (FlowDeleteResponse flowWithConnection : flowsWithConnections) {
            String[] names = flowWithConnection.getConnectedFlows().split(",");
            // Does the list of connections exist in the response list?
            List<FlowDeleteResponse> findNames = new ArrayList<>();
            for (String name : names) {
                // Matching ignores case, and one name can match several entries. The count
                // therefore compares matches, not distinct names.
                List<FlowDeleteResponse> foundName =
                        responseList.stream()
                                .filter(d -> name.equalsIgnoreCase(d.getName()))
                                .collect(Collectors.toList());
                // If the list does not have the connection name in it
                // this connection will not be on the list for delete
                // so this flow cannot be deleted either
                findNames.addAll(foundName);
            }
            boolean canDelete = false;
            if (findNames.size() == names.length) {
                // If all the flows connected to this flow
                // can be deleted they will be on that list
                // with the delete property set to true
                List<FlowDeleteResponse> flowsWillDelete =
                        findNames.stream()
                                .filter(d -> !d.isDelete())
                                .collect(Collectors.toList());
                // This reads the delete flags as they stand now; an item refused later in this
                // loop is seen by the check that runs again below.
                canDelete = flowsWillDelete.size() <= 0; //no flows we won't delete, so we will delete
            }
            refusedMore |= flowWithConnection.isDelete() && !canDelete;
            // This change of the Delete property
            // will be reflected in the response list
            flowWithConnection.setDelete(canDelete);
            if (!canDelete) {
                flowWithConnection.setStatus(Response.Status.NOT_ACCEPTABLE.getStatusCode());
                flowWithConnection.setMessage(
                        flowWithConnection.getType() + " [" + flowWithConnection.getName() + "] " +
                                "is connected to: " + flowWithConnection.getConnectedFlows()
                );
            }
        }
        // A flow refused in this pass may be a connection of one approved before it, so check again.
        if (refusedMore) {
            confirmDeleteWithConnections(responseList);
        }
        // Each decision is copied onto the first response whose name matches, ignoring case, so an
        // earlier entry with the same name takes the same outcome.
        for (FlowDeleteResponse flowWithConnection : flowsWithConnections) {
            for (FlowDeleteResponse flowDeleteResponse : responseList) {
                if (flowWithConnection.getName().equalsIgnoreCase(flowDeleteResponse.getName())) {
                    flowDeleteResponse.setDelete(flowWithConnection.isDelete());
                    flowDeleteResponse.setStatus(flowWithConnection.getStatus());
                    flowDeleteResponse.setMessage(flowWithConnection.getMessage());
                    break;
                }
            }
        }
    }

    /**
     * Process any remaining flow items
     *
     * @param responseList List of flows
     * @return List of errors
     */
    private List<FlowDeleteResponse> processDeleteResponseList(List<FlowDeleteResponse> responseList) {
        // When the list is empty, the input list itself is returned.
        if (responseList == null || responseList.size() == 0) return responseList;
        List<FlowDeleteResponse> errorResponseList = new ArrayList<>();
        FlowType prevType = responseList.get(0).getType();
        FlowManagerStrategy<?> flowManagerStrategy = flowManagerStrategies.get(prevType);
        // Items whose type has no strategy keep the error that deleteAll gave them.
        for (FlowDeleteResponse flowDeleteResponse : responseList) {
            String id = flowDeleteResponse.getId();
            FlowType type = flowDeleteResponse.getType();
            if (type != prevType) {
                flowManagerStrategy = flowManagerStrategies.get(type);
                prevType = type;
            }
            if (flowManagerStrategy != null) {
                try {
                    if (flowDeleteResponse.isDelete()) {
                        flowManagerStrategy.delete(id);
                    } else {
                        // Items refused with 400 or 401 are not checked in. Every other refused
                        // item, including 406 and 500, is checked in to release the checkout taken
                        // in deleteAll.
                        if (
                                flowDeleteResponse.getStatus() != Response.Status.BAD_REQUEST.getStatusCode()
                                        && flowDeleteResponse.getStatus() != Response.Status.UNAUTHORIZED.getStatusCode()
                                ) {
                            // Client not responsible if error is from client
                            // if anything else happens then flows need to be checked back in
                            flowManagerStrategy.checkIn(id);
                        }
                        errorResponseList.add(flowDeleteResponse);
                    }
                } catch (FlowManagerStrategyClientException e) { // client caused this error
                    flowDeleteResponse.setStatus(e.getStatusCode());
                    flowDeleteResponse.setMessage(e.getMessage());
                    errorResponseList.add(flowDeleteResponse);
                } catch (FlowManagerStrategyException e) {
                    logger.error("Error deleting flow " + flowDeleteResponse.getName(), e);
                    flowDeleteResponse.setStatus(e.getStatusCode());
                    flowDeleteResponse.setMessage(e.getMessage());
                    errorResponseList.add(flowDeleteResponse);
                }
            } else {
                errorResponseList.add(flowDeleteResponse);
            }
        }
        return errorResponseList;
    }
}
