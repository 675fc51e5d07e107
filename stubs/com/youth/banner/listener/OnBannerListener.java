// Stand-in for youth banner's click listener (com.youth.banner.listener.OnBannerListener).
package com.youth.banner.listener;

public interface OnBannerListener {

	void OnBannerClick(int position);
}
