// Stands in for IndexFastScrollRecyclerView (com.github.myinnos AlphabetIndex-Fast-Scroll-RecyclerView,
// not served here): a RecyclerView with an index bar along its right edge listing the sections of an
// adapter that is a SectionIndexer; touching a section scrolls the list to it.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private boolean barVisible = true;
    private boolean highlightVisible = false;
    private boolean strokeVisible = true;
    private float cornerRadius = 5 * density;
    private float margin = 5 * density;
    private float textSize = 12;
    private float transparentValue = 0.6f;
    private int barColor = 0xFF000000;
    private int textColor = 0xFFFFFFFF;
    private int highlightColor = 0xFF000000;
    private int touchedSection = -1;
    private Typeface typeface;

    /**
     * The library's constructor also reads its custom XML attributes for the index bar, such as
     * colours and text size; this stub ignores them, so only the setters below change the bar.
     */
    public IndexFastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexBarVisibility(boolean visible) { barVisible = visible; invalidate(); }
    public void setIndexBarHighLightTextVisibility(boolean visible) { highlightVisible = visible; }
    public void setIndexBarStrokeVisibility(boolean visible) { strokeVisible = visible; invalidate(); }
    public void setIndexBarCornerRadius(int radiusDp) { cornerRadius = radiusDp * density; invalidate(); }
    public void setIndexbarMargin(float marginPx) { margin = marginPx; invalidate(); }
    public void setIndexTextSize(int sizeSp) { textSize = sizeSp; invalidate(); }
    public void setIndexBarTransparentValue(float alpha) { transparentValue = alpha; invalidate(); }
    public void setIndexBarColor(int colorRes) { barColor = ContextCompat.getColor(getContext(), colorRes); invalidate(); }
    public void setIndexBarTextColor(int colorRes) { textColor = ContextCompat.getColor(getContext(), colorRes); invalidate(); }
    public void setIndexbarHighLightTextColor(int colorRes) { highlightColor = ContextCompat.getColor(getContext(), colorRes); invalidate(); }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; invalidate(); }

    private Object[] sections() {
        Adapter<?> adapter = getAdapter();
        return adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (!barVisible || sections == null || sections.length == 0) return;
        paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
        paint.setTypeface(typeface);
        float width = paint.getTextSize() + 2 * density;
        bar.set(getWidth() - margin - width, margin, getWidth() - margin, getHeight() - margin);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        paint.setAlpha((int) (255 * transparentValue));
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint);
        if (strokeVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha(255);
            canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        float step = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            paint.setColor(highlightVisible && i == touchedSection ? highlightColor : textColor);
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), bar.top + step * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return touchedBar(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchedSection < 0 && !touchedBar(e)) return super.onTouchEvent(e);
        Object[] sections = sections();
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedSection = -1;
        } else if (sections != null && sections.length > 0) {
            int section = (int) ((e.getY() - bar.top) / bar.height() * sections.length);
            touchedSection = Math.max(0, Math.min(sections.length - 1, section));
            int position = ((SectionIndexer) getAdapter()).getPositionForSection(touchedSection);
            LayoutManager manager = getLayoutManager();
            if (manager != null) manager.scrollToPosition(position);
        }
        invalidate();
        return true;
    }

    private boolean touchedBar(MotionEvent e) {
        return barVisible && e.getActionMasked() == MotionEvent.ACTION_DOWN && sections() != null && bar.contains(e.getX(), e.getY());
    }
}
