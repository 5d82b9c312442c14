/*
 * Copies a view's measured size into its owner and then into the owner's listener. When the view
 * is null, the owner's earlier measured values are passed on unchanged.
 */
package com.pelvavik.plugin;

public class ViewMeasureTask implements Runnable {
  public final AdMeasureOwner owner;
  public ViewMeasureTask(AdMeasureOwner measureHost){
    owner = measureHost;
  }

  @Override
  public void run() {
    if(owner.view != null) {
      owner.measuredWidth = owner.view.getMeasuredWidth();
      owner.measuredHeight = owner.view.getMeasuredHeight();
    }

    // Runs even without a view, so the listener can receive zero or stale sizes.
    if(owner.listener != null){
      owner.listener.width = owner.measuredWidth;
      owner.listener.height = owner.measuredHeight;
    }

  }
}
