/*
 * Single-method callback that LiveCenterFragment's auto-update timer calls to ask for new data.
 */
package de.norriza.hit.norriza2016;

public interface IUpdateRequest {

    public void requestUpdate();
}
