/*
 * Stand-in for the host platform's image control: its address, and the tip form it shows on hover.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.TipsListener;

public class Image extends Control {

    private final String tipFormId;

    private final List<TipsListener> tipsListeners = new ArrayList<>();

    private String url;

    public Image(String key, String tipFormId) {
        super(key);
        this.tipFormId = tipFormId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTipFormId() {
        return tipFormId;
    }

    public void addTipsListener(TipsListener listener) {
        tipsListeners.add(listener);
    }

    public List<TipsListener> getTipsListeners() {
        return tipsListeners;
    }
}
