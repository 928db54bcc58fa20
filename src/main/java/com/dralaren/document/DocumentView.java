/*
 * Stacks the document's pages in one column, scrolls them with vertical drags and decodes each
 * visible page on demand through the DecodeService. Pages are built lazily on the first draw, once
 * the service reports pages and the view has a width. Layout places them at the view width times
 * the zoom, with a gap after each. Scrolling sets the CurrentPageModel from the page at the view's
 * middle, size and zoom changes re-lay out and return to that page, and the DecodingProgressModel
 * counts requests in flight.
 */
package com.dralaren.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.dralaren.document.events.ZoomListener;
import com.dralaren.document.models.CurrentPageModel;
import com.dralaren.document.models.DecodingProgressModel;
import com.dralaren.document.models.ZoomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the document's pages one under another, as wide as the view times the zoom; drag to
 * scroll. Visible pages are decoded on demand; the page under the middle of the view is the
 * current page.
 */
public class DocumentView extends View implements ZoomListener {

    /**
     * Pixels left below every page, including the last, and counted in the document height.
     */
    private static final int PAGE_GAP = 8;
    private final ZoomModel zoomModel;
    private final DecodingProgressModel progressModel;
    private final CurrentPageModel currentPageModel;
    private final List<Page> pages = new ArrayList<Page>();
    private DecodeService decodeService;
    private float documentHeight = 0;
    private float lastY;

    public DocumentView(Context context, ZoomModel zoomModel, DecodingProgressModel progressModel,
            CurrentPageModel currentPageModel) {
        super(context);
        this.zoomModel = zoomModel;
        this.progressModel = progressModel;
        this.currentPageModel = currentPageModel;
        setBackgroundColor(Color.GRAY);
    }

    public void setDecodeService(DecodeService decodeService) {
        this.decodeService = decodeService;
    }

    /** Builds the pages once the document is open and the view has a width. */
    private boolean initPages() {
        // Pages are built only once; later calls just report that they exist.
        if (!pages.isEmpty()) {
            return true;
        }
        // Before open, with an empty document, or before the first layout there is nothing to
        // build, so onDraw draws only the background.
        if (decodeService == null || decodeService.getPageCount() == 0 || getWidth() == 0) {
            return false;
        }
        for (int i = 0; i < decodeService.getPageCount(); i++) {
            pages.add(new Page(i, decodeService.getPageWidth(i), decodeService.getPageHeight(i)));
        }
        layoutPages();
        // Applies any index set through goToPage before the pages existed.
        goToPage(currentPageModel.getCurrentPageIndex());
        return true;
    }

    private void layoutPages() {
        float width = getWidth() * zoomModel.getZoom();
        float top = 0;
        for (Page page : pages) {
            // Each page starts where the previous one ended plus the gap: at width 1000, a page
            // with aspect 1.414 runs from 0 to 1414, and the next starts at 1422.
            top = page.layout(top, width) + PAGE_GAP;
        }
        documentHeight = top;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!pages.isEmpty()) {
            // The current page is read before relayout, so the same page comes back into view at
            // its new position.
            int current = currentPageModel.getCurrentPageIndex();
            layoutPages();
            goToPage(current);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initPages()) {
            return;
        }
        float top = getScrollY();
        float bottom = top + getHeight();
        for (final Page page : pages) {
            if (!page.isVisible(top, bottom)) {
                continue;
            }
            page.draw(canvas);
            // A page already being decoded is skipped, so each frame queues at most one request
            // per page. A bitmap of the wrong width (after a zoom or resize) is decoded again, and
            // the old one is stretched to fit in the meantime.
            if (page.needsDecode()) {
                page.setDecoding();
                progressModel.increase();
                decodeService.decodePage(page.index, (int) page.bounds.width(), new DecodeService.DecodeCallback() {
                    @Override
                    public void decodeComplete(int pageIndex, Bitmap bitmap) {
                        page.setBitmap(bitmap);
                        progressModel.decrease();
                        invalidate();
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Claiming ACTION_DOWN is what lets the following move events arrive here.
            lastY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            // A finger moving up (y falling) scrolls the content down by the same amount.
            scrollToY(getScrollY() + (lastY - event.getY()));
            lastY = event.getY();
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    private void scrollToY(float y) {
        // Keeps the scroll between 0 and documentHeight minus the view height; a document shorter
        // than the view stays at 0.
        float max = Math.max(0, documentHeight - getHeight());
        scrollTo(getScrollX(), (int) Math.max(0, Math.min(max, y)));
        updateCurrentPage();
        invalidate();
    }

    private void updateCurrentPage() {
        float middle = getScrollY() + getHeight() / 2f;
        for (Page page : pages) {
            // The first page whose bottom plus gap passes the middle is the current one, so a
            // middle that falls in a gap belongs to the page above it.
            if (page.bounds.bottom + PAGE_GAP > middle) {
                currentPageModel.setCurrentPageIndex(page.index);
                return;
            }
        }
    }

    /** Scrolls so that the page (zero-based) starts at the top. */
    public void goToPage(int pageIndex) {
        if (pages.isEmpty()) {
            // Before pages exist only the index is stored; initPages scrolls to it later.
            currentPageModel.setCurrentPageIndex(pageIndex);
            return;
        }
        int index = Math.max(0, Math.min(pages.size() - 1, pageIndex));
        scrollToY(pages.get(index).bounds.top);
        // The index is set after scrolling because the clamped scroll (a last page that can't
        // reach the top) could make updateCurrentPage pick an earlier page.
        currentPageModel.setCurrentPageIndex(index);
    }

    @Override
    public void zoomChanged(float newZoom, float oldZoom) {
        int current = currentPageModel.getCurrentPageIndex();
        layoutPages();
        goToPage(current);
    }
}
