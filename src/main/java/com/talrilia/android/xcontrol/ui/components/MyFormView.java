/*
 * Builds one scrollable form page for an ItemVO. The constructor stores the item, handler and
 * position, then onCreateView inflates a layout holding a ScrollView, adds it, finds the
 * dynamic_form container inside it and fills it with one MyView per PreguntaVO. Each MyView is
 * also indexed by its question id in myViews so callers can collect answers per question. All of
 * them share the handler passed in, which receives their condition and error messages.
 */
package com.talrilia.android.xcontrol.ui.components;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.co.talrilia.library.android.valueobject.classes.ItemVO;
import com.co.talrilia.library.android.valueobject.classes.PreguntaVO;
import com.talrilia.android.xcontrol.eca.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFormView extends LinearLayout {

	private ScrollView mScrollView;
	private LinearLayout mFormView;
	private boolean mDone;
	private HashMap<String, MyView> myViews;
	private Handler handler;
	private ItemVO item;
	private String title;
	private int position;

	public MyFormView(Context ctx, ItemVO item, Handler handler, int position) {
		super(ctx);
		title = item.getDescripcion();
		this.item = item;
		this.handler = handler;
		this.myViews = new HashMap<String, MyView>();
		this.position = position;
		onCreateView();
	}

	/**
	 * Leaves item, handler, title and the view map unset, and builds no fields.
	 */
	public MyFormView(Context ctx) {
		super(ctx);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void onCreateView() {
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mScrollView = (ScrollView) inflate(getContext(),
				R.layout.fragment_dynamic_form, null);
		mScrollView.setFillViewport(true);
		mScrollView.setLayoutParams(getDefaultParams(false));
		addView(mScrollView);

		mFormView = (LinearLayout) this.findViewById(R.id.dynamic_form);

		buildForm();
	}

	public HashMap<String, MyView> getMyViews() {
		return myViews;
	}

	private void buildForm() {
		// mDone stops the questions from being added a second time if onCreateView runs again.
		if (!mDone) {
			ArrayList<PreguntaVO> preguntas = item.getpreguntas();
			for (PreguntaVO pre : preguntas) {
				addFormField(pre);
			}
			mDone = true;
		}
	}

	private void addFormField(PreguntaVO pre) {
		MyView mView = new MyView(getContext(), item.getId(), pre, handler);
		// A repeated question id replaces the earlier map entry, while both views stay in the
		// layout.
		myViews.put(pre.getId(), mView);
		mFormView.addView(mView);
	}

	/**
	 * Title params add 10 px above and 5 px below; otherwise they only fill the width and wrap the
	 * height.
	 */
	public LayoutParams getDefaultParams(boolean isTitle) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		if (isTitle) {
			params.bottomMargin = 5;
			params.topMargin = 10;
		}
		return params;
	}

	public ItemVO getItem() {
		return item;
	}

}
