/*
 * Placeholder row item with one read-only flag, left, fixed at construction; the no-argument
 * constructor leaves it false.
 */
package com.fenrerix.ecompany.model;

/**
 * 列表中的空白占位行，left 表示左边一栏
 */
public class BlankModel extends Model {
	private boolean left;

	public BlankModel() {
	}

	public BlankModel(boolean left) {
		this.left = left;
	}

	public boolean isLeft() {
		return left;
	}
}
