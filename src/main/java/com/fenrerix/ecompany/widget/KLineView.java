/*
 * Draws a daily candlestick chart as a custom Android view: an upper price grid of four rows and a
 * lower volume grid of two rows, both placed from the screen width in init. setData stores a
 * TimeShareBean, derives the marked price range that cal uses to map prices to y, sets order to 2
 * and invalidates. onDraw switches on order: phase 0 fades the grid in over many frames, phase 1
 * adds one candle per frame, and phase 2 draws everything plus the crosshair. Touches set
 * timePoint and currentX, notify the listener and trigger a redraw, and onDrawTimeLine reads both
 * fields.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fenrerix.ecompany.model.TimePointBean;
import com.fenrerix.ecompany.model.TimeShareBean;

import java.util.List;

public class KLineView extends View {
	/**
	 * Set on the first touch inside the chart; until then phase 2 draws no crosshair.
	 */
	private boolean timeSelected=false;
	public interface OnTimeChangedListener {
		public void onTimeChanged(TimePointBean timePoint);
	}
	class TouchListener implements View.OnTouchListener {
		/**
		 * Built when the listener is created in the constructor, after init, so it uses init's
		 * geometry; it spans both grids and the gap between them.
		 */
		RectF rectF= new RectF(startX,startY1,endX,endY2);

		@Override public boolean onTouch(View v, MotionEvent event) {
			//获取当前的X轴值
			float currentXx = event.getX();
			float currentYy = event.getY();
			if (order ==2&&rectF.contains(currentXx,currentYy)){
				timeSelected=true;
				// Each candle takes INTERVAL (3) point_width units. At width 1080, point_width ≈
				// 4.848 and startX ≈ 154.29, so a touch at x=300 gives 145.71 / 14.544 ≈ 10.02,
				// which is truncated to candle 10.
				timePoint = (int)((currentXx - startX)/point_width/3);
				currentX = currentXx;
				// A touch right of the last candle is clamped to it, and the line snaps to that
				// candle's left edge instead of the raw touch x.
				if (bean != null && timePoint >= bean.getList().size()) {
					timePoint = bean.getList().size() - 1;
					currentX = startX + timePoint * point_width * 3;
				}
				if (onTimeChangedListener != null) {
					if (bean != null && (bean.getList() != null) && timePoint >= 0) {
						onTimeChangedListener.onTimeChanged(bean.getList().get(timePoint));
					}
				}
				KLineView.this.invalidate();
	
			}
			// Every event is consumed, whether or not it landed in the chart.
			return true;
		}
	
	}

	// 强制以给出的大小绘制控件
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the incoming measure specs: the width is the screen width and the height is the
		// bottom of the volume grid plus 100 px, which leaves room for the date labels drawn at
		// endY2 + 40.
		setMeasuredDimension((int)windows_width, (int)endY2 + 100);
	}

	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		this.onTimeChangedListener = onTimeChangedListener;
	}

	// 绘图格式：0-动画，1-刷新K线动画，2-分时数据刷新，稳定状态
	private int order = 0;

	/**
	 * Alpha of the grid during the phase-0 fade-in, raised by 5 per frame up to 255.
	 */
	private int alpha = 0;

	/**
	 * Number of candles drawn in phase 1, starting from 1; setData resets it.
	 */
	private int index = 1;

	/**
	 * Index into list of the selected candle, written by the touch listener.
	 */
	private int timePoint;// K 线区位置点

	private OnTimeChangedListener onTimeChangedListener;

	private float windows_width;

	/**
	 * X pixel of the crosshair: the raw touch x, or the last candle's left edge when clamped.
	 */
	private float currentX;// 选中当前点的坐标

	private List<TimePointBean> list;// K线数据列表

	private double highMarkedPrice;// 点数高线价格

	private double lowMarkedPrice;// 点数低线价格

	private double highPrice;// 最高价格

	private double lowPrice;// 最低价格

	private double midPrice;// 中间价格

	private double highVolume;// 最高成交量

	private float cell_width;// 方格宽度

	private float cell_height;// 方格高度

	private float startX;// 第一个格子的开始x 坐标

	private float startY1;// 上部开始的Y 坐标

	private float endX;// 第一个格子的结束x 坐标

	private float endY1;// 上部结束的Y 坐标

	private float startY2;// 下部开始的Y 坐标

	private float endY2;// 下部结束的Y 坐标

	private float point_width;// 点格子的宽度

	private Paint paint_frame, paint_line;

	private Paint paint_kline;

	private Paint paint_timeline;

	private Paint paint_avgline;

	private TextPaint paint_font;

	/**
	 * Stored at the start of each onDraw so the helpers draw on the current frame's canvas; it is
	 * only meaningful during onDraw.
	 */
	private Canvas canvas;

	private TimeShareBean bean;

	/**
	 * Geometry and paints must exist before the touch listener is built, because its rectangle
	 * copies the fields set by init.
	 */
	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setOnTouchListener(new TouchListener());
		setWillNotDraw(false);

	}

	public void setData(TimeShareBean bean) {
		this.bean = bean;// 数据
		// Shares the bean's list, so the drawing code indexes the same list the listener reports
		// from.
		this.list = bean.getList();
		highPrice = bean.getHighPrice();// 最高价
		lowPrice = bean.getLowPrice();// 最低价
		double high_avg_price = bean.getHighAvgPrice();// 分时均值上限
		double low_avg_price = bean.getLowAvgPrice();// 分时均值下限
		// The marked range widens the average band by 5/4 around its centre. For example, averages
		// of 12 and 8 give mid 10, high mark 10 + 2 × 1.25 = 12.5 and low mark 7.5, leaving room
		// above and below for the high and low labels.
		midPrice = (high_avg_price + low_avg_price) / 2.0;// 中间价格
		highMarkedPrice = midPrice + (high_avg_price - midPrice) * 5.0 / 4.0;// 留出空间画出最高最低价信息
		lowMarkedPrice = midPrice - (midPrice - low_avg_price) * 5.0 / 4.0;// 留出空间画出最高最低价信息
		highVolume = bean.getHighVolume();// 交易量最大值
		order = 2;
		invalidate();
		// invalidate only schedules a redraw, so index is reset before the next onDraw runs.
		index = 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		switch (order) {
		case 0:
			// 绘制背景
			try {
				// The fade takes 51 frames (0 to 255 in steps of 5); then phase 1 follows if data
				// exists, or phase 2 if not.
				canvas.drawColor(Color.WHITE);
				onDrawFrame(alpha);
				if (alpha < 255) {
					alpha += 5;
				} else if (bean != null) {
					order = 1;
				} else {
					order = 2;
				}
				// Sleeps the drawing thread about 10 ms per frame, which paces the fade.
				Thread.sleep(10);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			canvas.drawColor(Color.WHITE);
			onDrawFrame(255);
			onDrawText();
			onDrawKLine(index);
			onDrawAvgPrice(index);
			// Each frame draws one more candle until all of list is shown, then settles in phase
			// 2.
			if (index < list.size()) {
				index++;
			} else {
				order = 2;
			}
			break;
		case 2:
			try {
				canvas.drawColor(Color.WHITE);
				onDrawFrame(255);
				onDrawText();
				onDrawKLine(list.size());
				onDrawAvgPrice(list.size());
				// With no data set, list is null and list.size() throws; the catch leaves the
				// background, grid and labels already drawn.
				if (timeSelected&&timePoint < bean.getList().size()) {
					onDrawTimeLine();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Only the animation phases request another frame themselves; phase 2 redraws only when
		// invalidated from outside.
		if (order < 2) {
			invalidate();
		}
	}

	private void init(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windows_width = (float)wm.getDefaultDisplay().getWidth();
		// At width 1080 this gives cell_width 877.5, cell_height 87.75, startX ≈ 154.29, startY1
		// 50, endY1 401, startY2 451 and endY2 626.5.
		cell_width = windows_width * 13 / 16;
		cell_height = cell_width / 10; // 格子高度为宽度的十分之一
		startX = windows_width / 7;
		startY1 = 50;
		endX = startX + cell_width;
		endY1 = startY1 + cell_height * 4; // 上部4行格子
		startY2 = endY1 + 50;
		endY2 = startY2 + cell_height * 2; // 下部2行格子
		// 181 units fit 60 candles of 3 units (unit 3i+1 to 3i+3 for candle i) plus one spare
		// unit.
		point_width = cell_width / 181;

		paint_frame = new Paint();// 画框
		paint_font = new TextPaint();// 写字
		paint_line = new Paint();// 线

		paint_kline = new Paint(); // Lines
		paint_timeline = new Paint();// Time
		paint_avgline = new Paint();// 均线
	}

	// 画框子
	private void onDrawFrame(int alpha) {
		paint_frame.setARGB(alpha, 200, 200, 200);
		paint_frame.setStrokeWidth(2);
		paint_frame.setStyle(Paint.Style.STROKE);
		// The solid outlines of the two grids come first, then the same paint is changed for
		// dashed interior lines.
		canvas.drawRect(startX, startY1, endX, endY1, paint_frame);
		canvas.drawRect(startX, startY2, endX, endY2, paint_frame);
		paint_frame.setARGB(alpha, 210, 210, 210);
		paint_frame.setStrokeWidth(2);
		PathEffect effects = new DashPathEffect(new float[] { 2, 2 }, 1);
		paint_frame.setPathEffect(effects);
		// Three dashed lines split the price grid into four rows; one line splits the volume grid
		// into two.
		for (int i = 1; i <= 3; i++) {
			canvas.drawLine(startX, startY1 + cell_height * i, endX, startY1 + cell_height * i, paint_frame);
		}
		canvas.drawLine(startX, startY2 + cell_height, endX, startY2 + cell_height, paint_frame);
		// paint_frame is reused, so the dash effect must be cleared or the next call's outlines
		// would be dashed.
		paint_frame.setPathEffect(null);
	}

	// 写文字
	private void onDrawText() {
		// The text size is chosen by screen width in three bands; the same thresholds repeat in
		// the other text-drawing code.
		if (windows_width > 1000) {
			paint_font.setTextSize(30);
			paint_font.setStrokeWidth(6);
		} else if (windows_width > 480) {
			paint_font.setTextSize(22);
			paint_font.setStrokeWidth(5);
		} else {
			paint_font.setTextSize(14);
			paint_font.setStrokeWidth(4);
		}
		paint_font.setARGB(255, 150, 150, 150);
		String price = String.format("%.2f", highMarkedPrice);
		float text_width = Layout.getDesiredWidth(price, paint_font) + 2;
		// Labels are right-aligned to the grid's left edge by subtracting their measured width
		// plus 2 px; the +20 drops each one just below its grid line.
		canvas.drawText(price, startX - text_width, startY1 + 20, paint_font);
		// Because the high and low marks sit symmetrically around midPrice, a quarter of the
		// marked range moves exactly one row, so these labels match the dashed lines.
		price = String.format("%.2f", midPrice + (highMarkedPrice - lowMarkedPrice) / 4);
		text_width = Layout.getDesiredWidth(price, paint_font) + 2;
		canvas.drawText(price, startX - text_width, startY1 + cell_height + 20, paint_font);
		price = String.format("%.2f", midPrice);
		text_width = Layout.getDesiredWidth(price, paint_font) + 2;
		canvas.drawText(price, startX - text_width, startY1 + cell_height * 2 + 20, paint_font);
		price = String.format("%.2f", midPrice - (highMarkedPrice - lowMarkedPrice) / 4);
		text_width = Layout.getDesiredWidth(price, paint_font) + 2;
		canvas.drawText(price, startX - text_width, startY1 + cell_height * 3 + 20, paint_font);
		price = String.format("%.2f", lowMarkedPrice);
		text_width = Layout.getDesiredWidth(price, paint_font) + 2;
		canvas.drawText(price, startX - text_width, endY1 + 20, paint_font);

		// The top volume label uses plain string concatenation, while the middle one is formatted
		// to two decimals.
		text_width = Layout.getDesiredWidth("" + (highVolume), paint_font) + 2;
		canvas.drawText(+(highVolume) + "", startX - text_width, startY2 + 20, paint_font);
		text_width = Layout.getDesiredWidth(String.format("%.2f", highVolume / 2), paint_font) + 2;
		canvas.drawText(String.format("%.2f", highVolume / 2), startX - text_width, startY2 + cell_height + 20, paint_font);
		text_width = Layout.getDesiredWidth("(万手)0", paint_font) + 2;
		canvas.drawText("(万手)0", startX - text_width, endY2 + 20, paint_font);

		// 格子下方的说明
		if (list != null && !list.isEmpty()) {
			// The first and last trading days go under the left and right ends of the volume grid.
			canvas.drawText(list.get(0).getTradingDay(), startX, endY2 + 40, paint_font);
			text_width = Layout.getDesiredWidth(list.get(list.size() - 1).getTradingDay(), paint_font);
			canvas.drawText(list.get(list.size() - 1).getTradingDay(), endX - text_width, endY2 + 40, paint_font);
		}

		// 均线
		if (windows_width > 1000) {
			paint_font.setTextSize(40);
			paint_font.setStrokeWidth(6);
		} else if (windows_width > 480) {
			paint_font.setTextSize(30);
			paint_font.setStrokeWidth(5);
		} else {
			paint_font.setTextSize(14);
			paint_font.setStrokeWidth(4);
		}
		
		// Legend colours match the average lines: blue for MA5, orange for MA10 and purple for
		// MA30; onDrawTimeLine writes each value after its label.
		paint_font.setARGB(255, 0, 0, 255);
		canvas.drawText("MA5: ", startX, startY1 - 20, paint_font);
		
		paint_font.setARGB(255, 255, 165, 0);
		text_width = Layout.getDesiredWidth("MA10: ", paint_font);
		canvas.drawText("MA10: ", startX + cell_width / 2 - text_width, startY1 - 20, paint_font);
		
		paint_font.setARGB(255, 128, 0, 128);
		// Measuring the label together with a sample value leaves space at the right edge for the
		// MA30 number drawn at endX minus the width of "00.00".
		text_width = Layout.getDesiredWidth("MA30: 00.00", paint_font); 
		canvas.drawText("MA30: ", endX - text_width, startY1 - 20, paint_font);
	}

	// 选中时间
	private void onDrawTimeLine() {
		paint_timeline.setARGB(255, 180, 180, 180);
		paint_timeline.setStrokeWidth(3);
		// The vertical line crosses both grids at currentX; the horizontal one marks the selected
		// candle's close, given by getNewPrice.
		canvas.drawLine(currentX, startY1, currentX, endY1, paint_timeline);
		canvas.drawLine(currentX, startY2, currentX, endY2, paint_timeline);
		float currentY =cal(list.get(timePoint).getNewPrice());
		 canvas.drawLine(startX, currentY, endX, currentY, paint_timeline);
		
		//均线数据
		 if (windows_width > 1000) {
			 paint_font.setTextSize(40);
			 paint_font.setStrokeWidth(6);
		 } else if (windows_width > 480) {
			 paint_font.setTextSize(30);
			 paint_font.setStrokeWidth(5);
		 } else {
			 paint_font.setTextSize(14);
			 paint_font.setStrokeWidth(4); }
			
		 paint_font.setARGB(255, 0, 0, 255);
		float text_width = Layout.getDesiredWidth("MA5: ", paint_font) ;
		
		double price =list.get(timePoint).getAvgPrice5();
		// A negative average is treated as missing and shown as "--"; onDrawAvgPrice skips such
		// points the same way.
		if(price>=0) 
		 canvas.drawText(String.format("%.2f", price),
		 startX + text_width, startY1 - 20, paint_font);
		else 
			canvas.drawText("--",
			 startX + text_width, startY1 - 20, paint_font);
		
		 paint_font.setARGB(255, 255, 165, 0);
		 price =list.get(timePoint).getAvgPrice10();
		 if(price>=0)
		 canvas.drawText(String.format("%.2f", price),
		 startX +cell_width / 2 , startY1- 20, paint_font);
		 else 
			 canvas.drawText("--",
			 startX +cell_width / 2 , startY1- 20, paint_font);
		
		 paint_font.setARGB(255, 128, 0, 128);
		 price =list.get(timePoint).getAvgPrice30();
		 text_width =Layout.getDesiredWidth("00.00", paint_font);
		 if(price>=0)
		 canvas.drawText(String.format("%.2f", price),
		 endX - text_width, startY1 - 20, paint_font);
		 else canvas.drawText("--",
				 endX - text_width, startY1 - 20, paint_font);
		 // Logs the selected candle's day, high and low on every redraw with a crosshair.
		 Log.e("time", list.get(timePoint).getTradingDay());
		 Log.e("high", list.get(timePoint).getHighPrice() + "");
		 Log.e("low", list.get(timePoint).getLowPrice() + "");
	}

	/**
	 * Candle pitch in point_width units; each use casts it to int.
	 */
	private static float INTERVAL = 3.0f;

	// 画K线数据
	private void onDrawKLine(int length) {
		if (length == 0) {
			return;
		}
		paint_kline.setStrokeWidth(2);
		paint_kline.setAntiAlias(true);
		paint_kline.setStyle(Paint.Style.FILL);
		boolean markHigh = false;// 是否标记了最高点
		boolean markLow = false;// 是否标记了最低点
		for (int i = 0; i < length; i++) {
			TimePointBean tpBean = list.get(i);
			// A candle whose close is at or above its open is red, otherwise green; the body spans
			// units 3i+1 to 3i+3 and the wick, from high to low, sits at unit 3i+2.
			if (tpBean.getOpenPrice() <= tpBean.getNewPrice())
				{
					paint_kline.setARGB(255, 255, 0, 0);
					canvas.drawRect(startX + (i * (int)INTERVAL + 1) * point_width,
							cal(tpBean.getNewPrice()),
							startX + (i + 1) * (int)INTERVAL * point_width, cal(tpBean.getOpenPrice()),
							paint_kline);
					canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width,
							cal(tpBean.getHighPrice()),
							startX + (i * (int)INTERVAL + 2) * point_width, cal(tpBean.getLowPrice()),
							paint_kline);
				} else {
					paint_kline.setARGB(255, 50, 200, 50);
					canvas.drawRect(startX + (i * (int)INTERVAL + 1) * point_width,
							cal(tpBean.getOpenPrice()),
							startX + (i + 1) * (int)INTERVAL * point_width, cal(tpBean.getNewPrice()),
							paint_kline);
					canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width,
							cal(tpBean.getHighPrice()),
							startX + (i * (int)INTERVAL + 2) * point_width, cal(tpBean.getLowPrice()),
							paint_kline);
				}
			// The volume bar reuses the candle's colour and x span, scaled so highVolume fills
			// both rows. For example, half of highVolume gives a bar one cell_height tall.
			float volume_height = (float)(cell_height * 2 * (tpBean.getVolume()) / highVolume);
			canvas.drawRect(startX + (i * (int)INTERVAL + 1) * point_width, endY2
					- volume_height, startX + (i + 1) * (int)INTERVAL * point_width, endY2, paint_kline);
			// High and low markers are drawn only when the whole list is drawn, meaning phase 2 or
			// the last phase-1 frame.
			if (length == list.size()) {
				paint_kline.setARGB(255, 150, 150, 150);
				paint_font.setARGB(255, 150, 150, 150);
				int frame = 0;
				if (windows_width > 1000) {
					paint_font.setTextSize(35);
					paint_font.setStrokeWidth(6);
					frame = 10;
				} else if (windows_width > 480) {
					paint_font.setTextSize(25);
					paint_font.setStrokeWidth(5);
					frame = 7;
				} else {
					paint_font.setTextSize(14);
					paint_font.setStrokeWidth(4);
					frame = 4;
				}
				// Only the first candle whose high exactly equals highPrice is marked; the flag
				// stops any repeat.
				if (!markHigh && tpBean.getHighPrice() == highPrice) {
					// Candles in the left half get an arrow and a 100 px leader pointing right,
					// and those in the right half point left, so the label stays over the chart.
					// The two short strokes form an arrowhead at frame px above the price.
					if (i <= length / 2) {
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width + frame * 2,
								cal(highPrice), startX + (i * (int)INTERVAL + 2) * point_width,
								cal(highPrice) - frame, paint_kline);
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width + frame * 2,
								cal(highPrice) - frame * 2,
								startX + (i * (int)INTERVAL + 2) * point_width, cal(highPrice) - frame,
								paint_kline);
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width + 100, cal(highPrice)
								- frame, startX + (i * (int)INTERVAL + 2) * point_width, cal(highPrice)
								- frame, paint_kline);
						canvas.drawText(String.format("%.2f", highPrice), startX + (i * (int)INTERVAL + 2)
								* point_width + 100, cal(highPrice), paint_font);
					} else {
						// The label's measured width is subtracted so its text ends where the
						// leftward leader ends.
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width - frame * 2,
								cal(highPrice), startX + (i * (int)INTERVAL + 2) * point_width,
								cal(highPrice) - frame, paint_kline);
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width - frame * 2,
								cal(highPrice) - frame * 2,
								startX + (i * (int)INTERVAL + 2) * point_width, cal(highPrice) - frame,
								paint_kline);
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width - 100, cal(highPrice)
								- frame, startX + (i * (int)INTERVAL + 2) * point_width, cal(highPrice)
								- frame, paint_kline);
						canvas.drawText(String.format("%.2f", highPrice), startX + (i * (int)INTERVAL + 2)
								* point_width - 100 - Layout.getDesiredWidth(String.format("%.2f", highPrice), paint_font), cal(highPrice), paint_font);
					}
					markHigh = true;
				}
				// Mirrors the high marker below the low price, with the text dropped by 2 × frame
				// so it sits under the leader.
				if (!markLow && tpBean.getLowPrice() == lowPrice) {
					if (i <= length / 2) {
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width + frame * 2, cal(lowPrice),
								startX + (i * (int)INTERVAL + 2) * point_width, cal(lowPrice) + frame, paint_kline);
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width + frame * 2, cal(lowPrice)
								+ frame * 2, startX + (i * (int)INTERVAL + 2) * point_width,
								cal(lowPrice) + frame, paint_kline);
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width + 100, cal(lowPrice)
								+ frame, startX + (i * (int)INTERVAL + 2) * point_width, cal(lowPrice) + frame,
								paint_kline);
						canvas.drawText(String.format("%.2f", lowPrice), startX + (i * (int)INTERVAL + 2) * point_width + 100,
										cal(lowPrice) + frame * 2, paint_font);
					} else {
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width - frame * 2, cal(lowPrice),
								startX + (i * (int)INTERVAL + 2) * point_width, cal(lowPrice) + frame, paint_kline);
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width - frame * 2, cal(lowPrice)
								+ frame * 2, startX + (i * (int)INTERVAL + 2) * point_width, cal(lowPrice) + frame,
								paint_kline);
						canvas.drawLine(startX + (i * (int)INTERVAL + 2) * point_width - 100, cal(lowPrice)
								+ frame, startX + (i * (int)INTERVAL + 2) * point_width, cal(lowPrice) + frame,
								paint_kline);
						canvas.drawText(String.format("%.2f", lowPrice), startX + (i * (int)INTERVAL + 2)
								* point_width - 100 - Layout.getDesiredWidth(String.format("%.2f", lowPrice), paint_font), 
								cal(lowPrice)+ frame * 2, paint_font);
					}
					markLow = true;
				}
			}
		} // --end for
	}

	// 根据价格计算Y坐标
	private float cal(double price) {
		// Maps lowMarkedPrice to endY1 and highMarkedPrice to startY1. With marks 7.5 and 12.5 at
		// width 1080, a price of 10 gives d = 0.5 and y = 401 − 351 × 0.5 = 225.5.
		double d = (price - lowMarkedPrice) / (highMarkedPrice - lowMarkedPrice);
		return (float)(endY1 - cell_height * 4 * d);
	}

	private void onDrawAvgPrice(int length) {
		if (length == 0)
			return;
		paint_avgline.setStrokeWidth(2);
		paint_avgline.setAntiAlias(true);
		paint_avgline.setStyle(Paint.Style.STROKE);
		Path path1 = new Path();
		Path path2 = new Path();
		Path path3 = new Path();

		// Each segment joins two consecutive wick centres, and a segment is added only if both
		// averages are non-negative, so missing values leave gaps; moveTo starts every segment
		// separately.
		for (int i = 1; i < length; i++) {
			double p1_5 = list.get(i - 1).getAvgPrice5();
			double p2_5 = list.get(i).getAvgPrice5();
			if (p1_5 >= 0 && p2_5 >= 0) {
				path1.moveTo(startX + ((i - 1) * (int)INTERVAL + 2) * point_width,cal(p1_5));
				path1.lineTo(startX + (i * (int)INTERVAL + 2) * point_width,cal(p2_5));
			}

			double p1_10 = list.get(i - 1).getAvgPrice10();
			double p2_10 = list.get(i).getAvgPrice10();
			if (p1_10 >= 0 && p2_10 >= 0) {
				path2.moveTo(startX + ((i - 1) * (int)INTERVAL + 2) * point_width, cal(p1_10));
				path2.lineTo(startX + (i * (int)INTERVAL + 2) * point_width, cal(p2_10));
				}

			double p1_30 = list.get(i - 1).getAvgPrice30();
			double p2_30 = list.get(i).getAvgPrice30();
			if (p1_30 >= 0 && p2_30 >= 0) {
				path3.moveTo(startX + ((i - 1) * (int)INTERVAL + 2) * point_width, cal(p1_30));
				path3.lineTo(startX + (i * (int)INTERVAL + 2) * point_width, cal(p2_30));
			}
		}
		// All three paths are stroked after the loop, in the legend colours used by onDrawText.
		paint_avgline.setARGB(255, 0, 0, 255);
		canvas.drawPath(path1, paint_avgline);

		paint_avgline.setARGB(255, 255, 165, 0);
		canvas.drawPath(path2, paint_avgline);

		paint_avgline.setARGB(255, 128, 0, 128);
		canvas.drawPath(path3, paint_avgline);
	}

}
