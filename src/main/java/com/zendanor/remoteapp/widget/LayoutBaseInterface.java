/*
 * Contract for layouts in the callback tree: a post-inflate hook, status update and self-refresh,
 * and a pause notice, on top of the inherited listeners.
 */
package com.zendanor.remoteapp.widget;

import com.zendanor.remoteapp.service.CommonListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeListener;

public interface LayoutBaseInterface extends HomeListener, CommonListener, OrientationChangeInterface {

	public void onFinishInflateEx();

	public void updateStatus(DlnaManagerCommon dlnaManager);

	public void refresh(DlnaManagerCommon dlnaManager);

	public void onPaused();
}
