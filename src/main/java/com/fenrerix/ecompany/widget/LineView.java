/*
 * Draws an intraday time-share stock chart: an upper frame plots the latest-price and
 * average-price lines against a price scale centered on the previous close, and a lower frame
 * shows volume bars. init fixes all geometry from the screen width. setData copies the bean's
 * points into three parallel lists and widens the price range symmetrically. onDraw runs a small
 * state machine through the order field: 0 fades the frame in, 1 extends the lines five points per
 * frame, and 2 draws everything. The helpers all draw onto the canvas field captured at the start
 * of onDraw and map prices to y through cal.
 */
package com.fenrerix.ecompany.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.fenrerix.ecompany.model.TimePointBean;
import com.fenrerix.ecompany.model.TimeShareBean;

import java.util.ArrayList;
import java.util.List;

public class LineView extends View {
	private Paint paint_frame;
	private TextPaint paint_font;
	private Paint paint_line;
	private Paint paint_timeline;
	private Paint paint_sum;
	private Paint paint_shader;
	private float startX, endX; // horizontal bounds of the frame
	private List<Double> list_np;
	private List<Double> list_ap;
	private List<Double> list_ps;
	/**
	 * Top and bottom of the price frame; startY2 and endY2 are the same for the volume frame below
	 * it.
	 */
	private float startY1, endY1;
	private float startY2, endY2;
	/**
	 * The price frame is four cells wide and four cells high; the volume frame is four cells wide
	 * and two high.
	 */
	private float cell_width;
	private float cell_height;
	private float windows_width;
	/**
	 * Horizontal spacing between consecutive data indexes.
	 */
	private float point_width;
	private Canvas canvas; // for onDraw
	private double highPrice;
	private double lowPrice;
	private double preClosePrice;
	private TimeShareBean bean; // time share data
	/**
	 * order selects the onDraw stage (0 fading frame, 1 growing lines, 2 complete chart); alpha is
	 * the frame's fade level, raised by 15 per frame; index is the number of points drawn during
	 * stage 1.
	 */
	private int order = 0; // draw control
	private int alpha = 0; // draw control
	private int index = 1; // draw control
	private int offset = 50; // draw distance
	private boolean timeSelected = false;
	private int timePoint; // selected time point
	private float currentX; // draw on selected point

	public LineView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
		setWillNotDraw(false); // allows onDraw be called directly
	}

	/*
	 * measure the view to the screen width and the chart height
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored. At a width of 1080 px, endY2 is 555.625, so the height is
		// 555 + 2 * 50 = 655 px.
		setMeasuredDimension((int) windows_width, (int) endY2 + offset * 2);
	}

	/*
	 * this method forms the data of graph from the given bean
	 */
	public void setData(TimeShareBean bean) {
		this.bean = bean;
		list_np = new ArrayList<Double>(); // new price
		list_ap = new ArrayList<Double>(); // average price
		list_ps = new ArrayList<Double>(); // stock volume
		// Each point adds one entry to every list, so all three stay the same length and share
		// indexes.
		for (TimePointBean tpBean : bean.getList()) {
			list_np.add(tpBean.getNewPrice());
			list_ap.add(tpBean.getAvgPrice());
			list_ps.add(tpBean.getVolume());
		}
		highPrice = bean.getHighPrice();
		lowPrice = bean.getLowPrice();
		preClosePrice = bean.getPrevClosePrice();
		// make the preClosePrice in the middle of price range
		if (highPrice - preClosePrice > preClosePrice - lowPrice) {
			lowPrice = preClosePrice * 2 - highPrice;
		} else {
			highPrice = preClosePrice * 2 - lowPrice;
		}
		// Jumping straight to stage 2 skips both the fade and the line animation.
		order = 2;
		invalidate();
	}

	/*
	 * the draw flow control like a state machine
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		// Each stage catches any exception thrown while drawing, such as one from absent data, and
		// prints it, leaving the rest of that frame undrawn.
		switch (order) {
		case 0:
			try {
				canvas.drawColor(Color.WHITE);
				// alpha rises 0, 15, ... 255, so the fade lasts 17 frames, each followed by a 10
				// ms pause.
				onDrawFrame(alpha);
				// fade in the frame
				if (alpha < 255)
					alpha += 15;
				else if (bean != null) {
					order = 1;
				} else {
					order = 2;
				}
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			// draw line one by one
			try {
				canvas.drawColor(Color.WHITE);
				onDrawFrame(255);
				onDrawLine(index, list_np, Color.rgb(68, 122, 184), false);
				onDrawLine(index, list_ap, Color.rgb(231, 195, 85), false);
				onDrawVolume(index, list_ps);
				onDrawText();
				// Example with 240 points: index goes 1, 6, ... 236. Since 236 is not below 235,
				// order becomes 2, and the extra invalidate draws the full chart.
				if (index < list_np.size() - 5) {
					index += 5;
				} else {
					order = 2;
					invalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// draw all if data has been received already
			try {
				canvas.drawColor(Color.WHITE);
				onDrawFrame(255);
				onDrawLine(list_np.size(), list_np, Color.rgb(68, 122, 184),
						false);
				onDrawLine(list_ap.size(), list_ap, Color.rgb(231, 195, 85),
						false);
				onDrawVolume(list_ps.size(), list_ps);
				onDrawText();
				// The crosshair is drawn only when timePoint is a valid index into the bean's
				// points.
				if (timeSelected && timePoint < bean.getList().size()) {
					onDrawTimeLine();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		// Stages 0 and 1 request their own next frame; stage 2 redraws only when something else
		// invalidates the view.
		if (order < 2)
			invalidate();
	}

	/*
	 * data and drawings initiation
	 */
	private void init(Context context) {
		paint_frame = new Paint();
		paint_font = new TextPaint();
		paint_line = new Paint();
		paint_shader = new Paint();
		paint_timeline = new Paint();
		paint_sum = new Paint();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windows_width = wm.getDefaultDisplay().getWidth();
		// Example at 1080 px (wide branch): cell_width 202.5, startX 135, cell_height 75.9375,
		// offset 50.
		if (windows_width <= 640) {
			// narrow screens
			cell_width = windows_width * 5 / 32;
			startX = windows_width * 3 / 16;
			cell_height = cell_width / 2;
			offset = 25;
			paint_line.setStrokeWidth(1.5f);
			paint_sum.setStrokeWidth(0.7f);
			paint_frame.setStrokeWidth(1.0f);
		} else {
			// used for normal screen
			cell_width = windows_width * 3 / 16;
			startX = windows_width / 8;
			cell_height = cell_width * 3 / 8;
			offset = 50;
			paint_line.setStrokeWidth(2.5f);
			paint_sum.setStrokeWidth(1.5f);
			paint_frame.setStrokeWidth(2.0f);
		}
		// For 1080 px: endX 945, price frame from 50 to 353.75, a gap of offset, then the volume
		// frame from 403.75 to 555.625.
		endX = startX + cell_width * 4;
		startY1 = offset;
		endY1 = startY1 + cell_height * 4;
		startY2 = endY1 + offset;
		endY2 = startY2 + cell_height * 2;
		// For 1080 px: 810 / 240 = 3.375 px per point.
		point_width = cell_width * 4 / 240; // 240 points for a trading day
	}

	/*
	 * draw frame with axes and all dash lines
	 */
	private void onDrawFrame(int alpha) {
		// The alpha argument lets stage 0 fade the frame in; stages 1 and 2 pass 255.
		paint_frame.setARGB(alpha, 210, 210, 210);
		paint_frame.setStyle(Paint.Style.STROKE);
		canvas.drawRect(startX, startY1, endX, endY1, paint_frame);

		canvas.drawRect(startX, startY2, endX, endY2, paint_frame);
		paint_frame.setARGB(alpha, 220, 220, 220);
		// grid lines are dashed, the middle one stays solid
		PathEffect effect = new DashPathEffect(new float[] { 4, 4 }, 1);
		// Horizontal lines sit at quarter heights. The middle one (i == 2) marks the previous
		// close and stays solid, and the effect is cleared after each line so the next starts
		// solid.
		for (int i = 1; i <= 3; i++) {
			if (i != 2)
				paint_frame.setPathEffect(effect);
			Path path = new Path();
			path.moveTo(startX, startY1 + cell_height * i);
			path.lineTo(endX, startY1 + cell_height * i);
			canvas.drawPath(path, paint_frame);
			paint_frame.setPathEffect(null);
		}
		for (int i = 1; i <= 3; i++) {
			if (i != 2)
				paint_frame.setPathEffect(effect);
			Path path = new Path();
			path.moveTo(startX + cell_width * i, startY1);
			path.lineTo(startX + cell_width * i, endY1);
			canvas.drawPath(path, paint_frame);
			paint_frame.setPathEffect(null);
		}
		// The volume frame gets one dashed horizontal line at the half-volume level.
		paint_frame.setPathEffect(effect);
		canvas.drawLine(startX, startY2 + cell_height, endX, startY2
				+ cell_height, paint_frame);
		for (int i = 1; i <= 3; i++) {
			if (i != 2)
				paint_frame.setPathEffect(effect);
			Path path = new Path();
			path.moveTo(startX + cell_width * i, startY2);
			path.lineTo(startX + cell_width * i, endY2);
			canvas.drawPath(path, paint_frame);
			paint_frame.setPathEffect(null);
		}
	}

	/*
	 * draw all letters around the line frame and line chart for timeshare
	 */
	private void onDrawText() {
		int distance = 0; // the distance from word to dashline start point
		float text_width;
		// set different font size and pen attribute settings according to
		// windows_width
		if (windows_width > 1000) {
			paint_font.setTextSize(26);
			paint_font.setStrokeWidth(6.0f);
			distance = 15;
		} else if (windows_width > 480) {
			paint_font.setTextSize(18);
			paint_font.setStrokeWidth(5.0f);
			distance = 10;
		} else {
			paint_font.setTextSize(14);
			paint_font.setStrokeWidth(4.0f);
			distance = 8;
		}
		double price;
		double rate;
		if (highPrice > 100) {
			text_width = Layout.getDesiredWidth("1000.00", paint_font)
					+ distance;
		} else
			text_width = Layout.getDesiredWidth("00.00", paint_font)
					+ distance;
		// Five price rows, red above the close, gray at it, green below. Example with close 10,
		// high 11, low 9: 11.00 and 10.00%, 10.50 and 5.00%, 10.00 and 0.00%, 9.50 and 5.00%, 9.00
		// and 10.00%.
		paint_font.setARGB(255, 255, 0, 0);
		price = highPrice;
		rate = ((highPrice - preClosePrice) / preClosePrice) * 100;
		// Subtracting the measured width plus distance from startX right-aligns each price so it
		// ends distance px left of the frame.
		text_width = Layout.getDesiredWidth(String.format("%.2f", price),
				paint_font) + distance;
		canvas.drawText(String.format("%.2f", price), startX - text_width,
				startY1 + distance, paint_font);
		canvas.drawText(String.format("%.2f%%", rate), endX + distance, startY1
				+ distance, paint_font);
		price = preClosePrice + (highPrice - lowPrice) / 4;
		rate = ((price / preClosePrice) - 1) * 100;
		text_width = Layout.getDesiredWidth(String.format("%.2f", price),
				paint_font) + distance;
		canvas.drawText(String.format("%.2f", price), startX - text_width,
				startY1 + cell_height + distance, paint_font);
		canvas.drawText(String.format("%.2f%%", rate), endX + distance, startY1
				+ cell_height + distance, paint_font);
		paint_font.setARGB(255, 150, 150, 150);
		text_width = Layout.getDesiredWidth(String.format("%.2f", preClosePrice), paint_font)
				+ distance;
		canvas.drawText(String.format("%.2f", preClosePrice), startX - text_width,
				startY1 + cell_height * 2 + distance, paint_font);
		canvas.drawText("0.00%", endX + distance, startY1 + cell_height * 2
				+ distance, paint_font);
		paint_font.setARGB(255, 50, 200, 50);
		price = preClosePrice - (highPrice - lowPrice) / 4;
		// Rates below the close are computed as the distance below it, so they print without a
		// minus sign.
		rate = (1 - (price / preClosePrice)) * 100;
		text_width = Layout.getDesiredWidth(String.format("%.2f", price),
				paint_font) + distance;
		canvas.drawText(String.format("%.2f", price), startX - text_width,
				startY1 + cell_height * 3 + distance, paint_font);
		canvas.drawText(String.format("%.2f%%", rate), endX + distance, startY1
				+ cell_height * 3 + distance, paint_font);
		price = lowPrice;
		rate = ((preClosePrice - price) / preClosePrice) * 100;
		text_width = Layout.getDesiredWidth(String.format("%.2f", price),
				paint_font) + distance;
		canvas.drawText(String.format("%.2f", price), startX - text_width, endY1
				+ distance, paint_font);
		canvas.drawText(String.format("%.2f%%", rate), endX + distance,
				endY1 + distance, paint_font);
		// set word colors
		paint_font.setARGB(255, 150, 150, 150);
		// stock volume
		text_width = Layout.getDesiredWidth("" + (int) bean.getHighVolume(),
				paint_font) + distance;
		canvas.drawText("" + (int) bean.getHighVolume(), startX - text_width,
				startY2 + distance, paint_font);
		// The cast binds before the division, so the half label uses integer division: a high
		// volume of 1001 prints 500.
		text_width = Layout.getDesiredWidth("" + (int) bean.getHighVolume()
				/ 2, paint_font) + distance;
		canvas.drawText("" + (int) bean.getHighVolume() / 2, startX
				- text_width, startY2 + cell_height + distance, paint_font);
		text_width = Layout.getDesiredWidth("0", paint_font) + distance;
		canvas.drawText("0", startX - text_width, endY2 + distance, paint_font);
		// time period
		canvas.drawText("09:30", startX, endY2 + 40f, paint_font);
		// Only the width of "11:30" is measured, so "11:30/13:00" ends its first time at the
		// center line; "15:00" is placed using that same width.
		text_width = Layout.getDesiredWidth("11:30", paint_font);
		canvas.drawText("11:30/13:00", startX + 2 * cell_width - text_width,
				endY2 + 40f, paint_font);
		canvas.drawText("15:00", endX - text_width, endY2 + 40f, paint_font);
	}

	/*
	 * draw all lines on the timeshare canvas including line chart
	 */
	private void onDrawLine(int size, List<Double> array, int color,
			boolean hasShader) {
		// Plots the first size values at x = startX + point_width * i, with y from cal; the array
		// must be non-empty and size must not exceed its length.
		paint_line.setColor(color);
		paint_line.setAntiAlias(true);
		paint_line.setStyle(Paint.Style.STROKE);
		Path path;
		// gradient shader to fill the area under the line
		if (hasShader) {
			paint_shader.setARGB(255, 238, 240, 248);
			paint_shader.setAlpha(50);
			paint_shader.setStrokeWidth(0);
			paint_shader.setAntiAlias(true);
			paint_shader.setStyle(Paint.Style.FILL);
			paint_shader.setShader(new LinearGradient(0, 0, 0, getHeight(), Color
					.rgb(228, 240, 248), Color.rgb(243, 244, 248),
					Shader.TileMode.CLAMP));
		}
		path = new Path();
		path.moveTo(startX, cal(array.get(0)));
		for (int i = 1; i < size; i++) {
			path.lineTo(startX + point_width * i, cal(array.get(i)));
		}
		canvas.drawPath(path, paint_line);
		if (hasShader) {
			Path path_shader = new Path();
			path_shader.moveTo(startX, endY1);
			path_shader.lineTo(startX, cal(array.get(0)));
			for (int i = 1; i < size; i++) {
				path_shader.lineTo(startX + point_width * i, cal(array.get(i)));
			}
			// The closing edge drops from the last point to endY1 so the filled shape sits on the
			// frame's bottom edge.
			path_shader.lineTo(startX + point_width * (size - 1), endY1);
			path_shader.close(); // 封闭
			RectF r = new RectF();
			path_shader.computeBounds(r, true);
			canvas.drawPath(path_shader, paint_shader);
		}

	}

	/*
	 * draw the bars for volumes
	 */
	private void onDrawVolume(int size, List<Double> array) {
		paint_sum.setARGB(255, 236, 210, 124);
		paint_sum.setStyle(Paint.Style.STROKE);
		for (int i = 0; i < size; i++) {
			// Zero volumes draw nothing. Bars scale against the high volume over two cells: a
			// volume of 2500 against 10000, with cell_height 75.9375, rises 37.97 px from endY2.
			if (array.get(i) != 0) {
				float sum_height;
				sum_height = (float) (array.get(i) * (2 * cell_height) / bean
						.getHighVolume());
				canvas.drawLine(startX + point_width * i, endY2, startX
						+ point_width * i, endY2 - sum_height, paint_sum);
			}
		}
	}

	/*
	 * draw the cross lines at the selected time point
	 */
	private void onDrawTimeLine() {
		paint_timeline.setARGB(255, 180, 180, 180);
		paint_timeline.setStrokeWidth(3.0f);
		paint_timeline.setAntiAlias(true);
		paint_timeline.setStyle(Paint.Style.STROKE);
		// Vertical lines at currentX cross both frames, and a horizontal line and a 5 px circle
		// mark the latest price at timePoint.
		canvas.drawLine(currentX, startY1, currentX, endY1, paint_timeline);
		canvas.drawLine(currentX, startY2, currentX, endY2, paint_timeline);
		float currentY = cal(list_np.get(timePoint));
		canvas.drawLine(startX, currentY, endX, currentY, paint_timeline);
		canvas.drawCircle(currentX, currentY, 5, paint_timeline);
	}

	/*
	 * maps a price to its y coordinate in the price frame
	 */
	private float cal(double value) {
		// Linear map: lowPrice goes to endY1 and highPrice to endY1 - 4 * cell_height, the frame
		// top. Example: low 9, high 11, value 10.5 gives scale 0.75 and y = 353.75 - 227.81 =
		// 125.94.
		double scale = (value - lowPrice) / (highPrice - lowPrice);
		return (float) (endY1 - 4 * cell_height * scale);
	}

}
