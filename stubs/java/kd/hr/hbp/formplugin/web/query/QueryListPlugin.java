/*
 * Stand-in for the outside HR SDK's query list plugin base.
 */
package kd.hr.hbp.formplugin.web.query;

import kd.bos.list.plugin.AbstractListPlugin;

public abstract class QueryListPlugin extends AbstractListPlugin {
}
