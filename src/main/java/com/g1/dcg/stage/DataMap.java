package com.g1.dcg.stage;

import java.util.LinkedHashMap;

/**
 * One row of data: field names to values, in field order.
 */
public class DataMap extends LinkedHashMap<String, Object> {
}
