// Stand-in for MPAndroidChart's LineChart, written for this app: a View that draws a plain line
// through the entries of its LineData, selects the entry nearest a touch and reports it to the
// OnChartValueSelectedListener, and saves what it shows as a picture. The style setters the app
// calls are kept as plain state; there is no animation, zoom or axis drawing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class LineChart extends View {

    private LineData data;
    private float xMin, xMax, yMin, yMax;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private String noDataText = "";
    private boolean drawGridBackground;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private float borderWidth = 1f;
    private int maxVisibleValueCount = 100;
    private boolean autoScaleMinMaxEnabled;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();

    public LineChart(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    // ---- data ----

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /** Recomputes the x and y bounds from the entries the data holds now. */
    public void notifyDataSetChanged() {
        if (data == null) {
            xMin = xMax = yMin = yMax = 0f;
        } else {
            xMin = data.getXMin();
            xMax = data.getXMax();
            yMin = data.getYMin();
            yMax = data.getYMax();
        }
    }

    public float getYMax() {
        return yMax;
    }

    public float getYMin() {
        return yMin;
    }

    /** Drops the data and redraws the empty chart. */
    public void clear() {
        data = null;
        notifyDataSetChanged();
        invalidate();
    }

    /** No animation: the whole line is drawn at once. */
    public void animateX(int durationMillis, Easing easing) {
        invalidate();
    }

    // ---- components ----

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    // ---- settings kept as state ----

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        this.autoScaleMinMaxEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    // ---- drawing ----

    private float contentLeft() {
        return getPaddingLeft();
    }

    private float contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private float contentTop() {
        return getPaddingTop();
    }

    private float contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private float pixelX(float x) {
        float range = xMax - xMin;
        float share = range == 0f ? 0.5f : (x - xMin) / range;
        return contentLeft() + share * contentWidth();
    }

    private float pixelY(float y) {
        float range = yMax - yMin;
        float share = range == 0f ? 0.5f : (y - yMin) / range;
        return contentTop() + (1f - share) * contentHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn. MPAndroidChart draws the setNoDataText text in this case,
        // but here that text is only stored.
        if (data == null) return;
        float density = getResources().getDisplayMetrics().density;
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) continue;
            linePath.reset();
            float prevY = 0f;
            for (int i = 0; i < entries.size(); i++) {
                float px = pixelX(entries.get(i).getX());
                float py = pixelY(entries.get(i).getY());
                if (i == 0) {
                    linePath.moveTo(px, py);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    // Stepped: hold the previous value up to this x, then jump to the new value.
                    linePath.lineTo(px, prevY);
                    linePath.lineTo(px, py);
                } else {
                    // Every mode other than STEPPED is drawn as straight segments, while
                    // MPAndroidChart draws curves for its bezier modes.
                    linePath.lineTo(px, py);
                }
                prevY = py;
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(linePath, linePaint);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        int action = event.getActionMasked();
        // Only down and move select, by x alone, and onNothingSelected is never called. There is
        // also no drag, zoom or fling. MPAndroidChart calls onNothingSelected when a tap finds no
        // entry or repeats the current highlight.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            selectNearest(event.getX());
        }
        return true;
    }

    /** Maps the touched pixel column onto the data's x range and selects the nearest entry. */
    private void selectNearest(float touchX) {
        if (data == null || !data.isHighlightEnabled() || data.getEntryCount() == 0) return;
        float width = contentWidth();
        float share = width <= 0f ? 0f : (touchX - contentLeft()) / width;
        share = Math.max(0f, Math.min(1f, share));
        float xValue = xMin + share * (xMax - xMin);

        Entry nearest = null;
        int nearestSet = -1;
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getEntries()) {
                if (nearest == null || Math.abs(e.getX() - xValue) < Math.abs(nearest.getX() - xValue)) {
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        if (nearest != null && selectionListener != null) {
            selectionListener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
        }
    }

    // ---- saving ----

    /**
     * Draws the chart into a bitmap and writes it to the public pictures folder, in the given
     * sub-folder. The file gets the extension of the format. Returns whether it was written.
     */
    public boolean saveToGallery(String fileName, String subFolderPath, String fileDescription,
                                 Bitmap.CompressFormat format, int quality) {
        if (getWidth() <= 0 || getHeight() <= 0) return false;

        String extension;
        if (format == Bitmap.CompressFormat.PNG) extension = ".png";
        else if (format == Bitmap.CompressFormat.JPEG) extension = ".jpg";
        else extension = ".webp";
        if (!fileName.endsWith(extension)) fileName = fileName + extension;

        // fileDescription is ignored and no MediaStore entry is made. MPAndroidChart writes under
        // DCIM, inserts the picture into MediaStore with that description, and returns whether the
        // insert worked.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subFolderPath);
        if (!folder.isDirectory() && !folder.mkdirs()) return false;

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));

        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
