/*
 * Holds the inputs for previewing one stage: its name, a settings string, a WebServiceMap of
 * options and a list of PreviewData rows. The fields are set all at once by the four-argument
 * constructor, or one by one through the setters after the empty constructor.
 */
package com.pb.spectrum.platform.server.config.rest.common;

import com.g1.dcg.managers.api.WebServiceMap;
import com.g1.dcg.managers.dataflow.PreviewData;

import java.util.List;

public class StagePreviewOptions {
	private String stageName;
	private String settings;
	private WebServiceMap options;
	private List<PreviewData> inputData;

	/**
	 * Leaves every field null until the setters fill it.
	 */
	public StagePreviewOptions() {
		// no op
	}

	public StagePreviewOptions(String stageName, String settings, WebServiceMap options, List<PreviewData> inputData) {
		this.stageName = stageName;
		this.settings = settings;
		this.options = options;
		this.inputData = inputData;
	}

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public String getSettings() {
		return settings;
	}

	public void setSettings(String settings) {
		this.settings = settings;
	}

	public WebServiceMap getOptions() {
		return options;
	}

	public void setOptions(WebServiceMap options) {
		this.options = options;
	}

	public List<PreviewData> getInputData() {
		return inputData;
	}

	/**
	 * The list is stored as passed, not copied, so the caller's later changes to it show through
	 * getInputData.
	 */
	public void setInputData(List<PreviewData> inputData) {
		this.inputData = inputData;
	}
	
	
}
