// Stand-in for youth banner's page animations (com.youth.banner.Transformer); the pager's plain slide is the only one.
package com.youth.banner;

public enum Transformer {
	Default
}
