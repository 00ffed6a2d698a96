/*
 * Holds an ordered list of ProxyFilter objects. It starts empty, and the getter returns the live
 * list rather than a copy.
 */
package jp.co.prinera.soa.framework.client.core;

import java.util.ArrayList;
import java.util.List;

import jp.co.prinera.soa.framework.client.proxy.ProxyFilter;

public class ProxyFilterDefinition {
	private List<ProxyFilter> _filterList = new ArrayList<ProxyFilter>();

	public List<ProxyFilter> getFilterList() {
		return _filterList;
	}
	public void setFilterList(List<ProxyFilter> filterList) {
		this._filterList = filterList;
	}
}
