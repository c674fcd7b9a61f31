package com.soldebex.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.OverScroller;
import cache.GestureHandler;
import com.soldebex.common.PDFNetException;
import com.soldebex.filters.FilterStream;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;
import util.ZoomMath;

public class PDFViewCtrl extends ViewGroup {

	public static boolean DEBUG_MEMORY = false;
	public boolean dragging;
	public ArrayList<ScrollListener> scrollListeners;
	public float baseZoom;
	public float pivotX;
	public AnnotPainterListener annotPainterListener;
	public float pivotY;
	public float canvasX;
	public float canvasY;
	public float anchorX;
	public float anchorY;
	public int anchorPage;
	public int contentCount;
	public float touchDownX;
	public float touchDownY;
	public FilterStream pdfFilter;
	public float lastTouchX;
	public ExternalAnnotManager externalAnnotManager;
	public MotionEvent lastMotionEvent;
	public float lastTouchY;
	public boolean zoomEnabled;
	public boolean fitEnabled;
	public boolean animating;
	public final ReentrantLock renderLock;
	public int touchSlop;
	public int viewWidth;
	public int viewHeight;
	public int contentWidth;
	public int contentHeight;
	public int canvasOffsetX;
	public int contentWidthAlt;
	public int horizontalOffset;
	public int canvasOffsetY2;
	public int contentHeightAlt;
	public int verticalOffset;
	public RectF visibleRect;
	public RectF contentRectFAlt;
	public SparseArray<RectF> pageRects;
	public double currentZoom;
	public final ReentrantLock thumbnailLock;
	public boolean layoutPending;
	public int lastScrollX;
	public int lastScrollY;
	public boolean continuousMode;
	public final BitmapCleaner bitmapCleaner;
	public final LayoutHelper layoutHelper;
	public final TouchHelper touchHelper;
	public final DrawHelper drawHelper;
	public final ActionHandler actionHandler;
	public final UiHandler uiHandler;
	public boolean flinging4;
	public boolean scaling;
	public boolean flinging2;
	public boolean converting;
	public boolean doubleTapped;
	public double minZoomLimit;
	public double maxZoomLimit;
	public double zoomStep;
	public double initialZoom;
	public double lastZoom;
	public PageViewMode defaultViewMode;
	public PagePresentationMode pagePresentationMode;
	public int pageGap;
	public Paint pagePaint;
	public Paint borderPaint;
	public PDFDoc pdfDoc;
	public GestureHandler pageCache;
	public OverScroller scroller;
	public OverScroller scroller2;
	public OverScroller verticalScroller;
	public Matrix viewMatrix;
	public RectF tempRect;
	public boolean annotEditing;
	public boolean isDoubleTapZoomEnabled;
	public boolean pageSnapEnabled;
	public InteractionState pageState;
	public ViewCtrlState viewState;
	public int pendingScrollX;
	public int pendingScrollY;
	public boolean rightToLeft;
	public ScrollEndHelper conversion;
	public long nativeHandle;

	public interface ControlHost {
	}

	public interface ScrollListener {
		/**
		 * Notify listener when scroll offset has changed due to fling operation.
		 *
		 * @param scrollX the x scroll offset value.
		 * @param scrollY the y scroll offset value.
		 */
		void onScrollOffsetChanged(int scrollX, int scrollY);
	}

	// Enumerations for view mode.
	public enum PageViewMode {
		/**
		 * Each value is the native mode code, and fromValue maps a code back to the enum. Unknown
		 * codes give null.
		 */
		FIT_PAGE(0),
		FIT_WIDTH(1),
		FIT_HEIGHT(2),
		ZOOM(3),
		NOT_DEFINED(-1);

		public static SparseArray<PageViewMode> BY_CODE = new SparseArray<>(5);
		public final int value;

		static {
			PageViewMode[] modes = values();
			for (PageViewMode e : modes) {
				BY_CODE.put(e.value, e);
			}
		}

		PageViewMode(int value) {
			this.value = value;
		}

		public static PageViewMode fromValue(int code) {
			return BY_CODE.get(code);
		}
	}

	/**
	 * Converts a point from page coordinates to screen coordinates and adds the scrolled position.
	 *
	 * @param x The x coordinate of <i>pt</i>.
	 * @param y The y coordinate of <i>pt</i>.
	 * @param page_num The page number.
	 *
	 * @return the point in an array of 2 elements.
	 */
	public final double[] pagePtToScrollPt(double x, double y, int page_num) {
		boolean scrollClamped = false;
		int adjustedPage = adjustedPageNumber(page_num);

		double[] result = getPageOffsets(x, y, page_num);

		// In single-page modes, when the page fits the view along the scroll axis or a page scroll
		// is running, the offset of the target page is used on that axis instead of the live
		// scroll position.
		if (!isContinuous(pagePresentationMode)) {
			if (isVertical(pagePresentationMode)) {
				if (viewHeight == contentHeight || pageState.scrolling) {
					result[0] += getScrollX();
					result[1] += computeScrollOffsetForPage(adjustedPage);
					scrollClamped = true;
				}
			} else {
				if (viewWidth == contentWidth || pageState.scrolling) {
					result[0] += computeScrollOffsetForPage(adjustedPage);
					result[1] += getScrollY();
					scrollClamped = true;
				}
			}
			if (!scrollClamped) {
				result[0] += getScrollX();
				result[1] += getScrollY();
			}
		} else {
			result[0] += getScrollX();
			result[1] += getScrollY();
		}

		return result;
	}

	/**
	 * Returns true when the request was handled. Continuous modes never handle it.
	 */
	public final boolean advancePage(int currentPage, boolean forward) {
		if (isContinuous(pagePresentationMode)) {
			return false;
		}
		if (isVertical(pagePresentationMode)) {
			// When the page fits the view, this steps one page in the requested direction, but
			// only within 1..getPageCount().
			if (viewHeight == contentHeight) {
				if (forward) {
					if (currentPage < getPageCount()) {
						navigateToPage(1, 0, false);
						return true;
					}
				} else if (currentPage > 1) {
					navigateToPage(-1, 0, false);
					return true;
				}
				return false;
			}
			if (currentPage > 0) {
				if (continuousMode) {
					verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
				}
				// The scroll position relative to the current page. A page turn happens only
				// within 1px of the far or near edge.
				int pivot = getScrollY() - verticalOffset;
				if (forward) {
					if (getHeight() + pivot >= contentHeight - 1.0F) {
						if (currentPage < getPageCount()) {
							pageState.resetState();
							pageState.scrollToPage(pageState.nextPage(getCurCanvasId()), 0);
						}
						// At the edge this returns true even on the last page, so the request is
						// consumed without a page change.
						return true;
					}
				} else if (pivot <= 1.0F) {
					if (currentPage > 1) {
						pageState.resetState();
						pageState.resetState();
						pageState.scrollToPage(pageState.previousPage(getCurCanvasId()), 0);
					}
					return true;
				}
			}
		} else {
			if (viewWidth == contentWidth) {
				if (forward) {
					if (currentPage < getPageCount()) {
						navigateToPage(1, 0, false);
						return true;
					}
				} else if (currentPage > 1) {
					navigateToPage(-1, 0, false);
					return true;
				}
				return false;
			}
			if (currentPage > 0) {
				if (continuousMode) {
					horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
				}
				int pivot = getScrollX() - horizontalOffset;
				if (forward) {
					if (getWidth() + pivot >= contentWidth - 1.0F) {
						if (currentPage < getPageCount()) {
							// In right-to-left mode, moving forward goes to the previous page
							// index and moving back goes to the next one.
							if (!rightToLeft) {
								pageState.resetState();
								pageState.scrollToPage(pageState.nextPage(getCurCanvasId()), 0);
							} else {
								pageState.resetState();
								pageState.scrollToPage(pageState.previousPage(getCurCanvasId()), 0);
							}
						}
						return true;
					}
				} else if (pivot <= 1.0F) {
					if (currentPage > 1) {
						pageState.resetState();
						if (!rightToLeft) {
							pageState.resetState();
							pageState.scrollToPage(pageState.previousPage(getCurCanvasId()), 0);
						} else {
							pageState.resetState();
							pageState.scrollToPage(pageState.nextPage(getCurCanvasId()), 0);
						}
					}
					return true;
				}
			}
		}
		return false;
	}

	public final double[] getPageOffsets(double x, double y, int page_num) {
		return ConvPagePtToScreenPt(nativeHandle, x, y, page_num);
	}

	public final boolean isPageCurrent(int current_page) {
		return pageState.startCanvasId == adjustedPageNumber(current_page);
	}

	public final String undo() throws PDFNetException {
		// An attached external annotation manager takes precedence over the viewer's own undo
		// stack.
		if (externalAnnotManager != null) {
			return ExternalAnnotManager.Undo(externalAnnotManager.handle);
		}
		return Undo(nativeHandle);
	}

	public final double clampToMinZoom(double zoom) {
		// Zoom is never reduced below currentZoom.
		return zoom < currentZoom ? currentZoom : zoom;
	}

	public final double[] screenPtToPagePt(double x, double y) {
		return ConvScreenPtToPagePt(nativeHandle, x, y, -1);
	}

	public final boolean isFlinging() {
		if (scroller.getCurrX() != 0 || scroller.getCurrY() != 0) {
			// A fling counts only while the scroller is off its origin and fling page bounds are
			// set.
			if (pageState.flingMinPage != 0 || pageState.flingMaxPage != 0) {
				return true;
			}
		}
		return false;
	}

	public final void updateAnnot(Annot annot, int oldPage) throws PDFNetException {
		Update(nativeHandle, annot.handle, oldPage);
	}

	public final float dpToPx(float dp) {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// For example, density 2.0 turns 16dp into 32px.
		return dp * metrics.density;
	}

	/**
	 * Converts a point from screen coordinates to the coordinates of the given page.
	 *
	 * @param x The x coordinate of <i>pt</i>.
	 * @param y The y coordinate of <i>pt</i>.
	 * @param page_num The page number.
	 *
	 * @return The page point in an array of 2 elements.
	 */
	public final double[] getPagePositions(double x, double y, int page_num) {
		return ConvScreenPtToPagePt(nativeHandle, x, y, page_num);
	}

	public final boolean isAnnotEditing() {
		return pageState.scrolling && (pageState.needsScrollX || pageState.needsScrollY || pageState.needsAdjust);
	}

	public final void updateField(Field field) throws PDFNetException {
		UpdateField(nativeHandle, field.handle);
	}

	@Override
	public final boolean canScrollHorizontally(int direction) {
		final int offset = computeHorizontalScrollOffset();
		// The range check applies only when the offset is exactly 1. Any other offset is left to
		// the superclass. A zero range cannot scroll.
		if (offset != 1) {
			return super.canScrollHorizontally(direction);
		}
		final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (range == 0) return false;
		if (direction < 0) {
			return offset > 1;
		} else {
			return offset < range - 1;
		}
	}

	@Override
	public final int computeHorizontalScrollRange() {
		if (continuousMode) return canvasOffsetX;
		if (isDoubleTapZoomEnabled && !isContinuous(pagePresentationMode) && (viewWidth == contentWidth || pageState.scrolling)) {
			return contentWidthAlt;
		}
		return contentWidth;
	}

	@Override
	public final void computeScroll() {
		// scroller2 is advanced first. Because of short-circuiting, verticalScroller is only
		// advanced while scroller2 is idle.
		boolean pageScrolling = scroller2.computeScrollOffset();
		boolean shouldEndFling = true;

		if (!pageScrolling && !verticalScroller.computeScrollOffset()) {
			// A page change that was deferred is applied only once both page scrollers have
			// stopped.
			if (pageState.pendingPage != -1) {
				goToPage(pageState.minPage);
			}

			if (!flinging4) {
				if (scroller.computeScrollOffset()) {
					int scrollDeltaX = scroller.getCurrX() - getScrollX();
					int scrollDeltaY = scroller.getCurrY() - getScrollY();
					if (scrollDeltaX != 0 || scrollDeltaY != 0) {
						scrollBy(scrollDeltaX, scrollDeltaY);
					}
					// While the fling scroller still runs, the end-of-fling work below is held
					// back. It happens on the first call after the scroller finishes.
					shouldEndFling = false;
				}
			} else if (scroller.computeScrollOffset()) {
				int offsetX = 0;
				int offsetY = 0;
				if (isPageOffsetActive()) {
					if (isVertical(pagePresentationMode)) {
						if (continuousMode) {
							verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
						}
						offsetY = verticalOffset;
					} else {
						if (continuousMode) {
							horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
						}
						offsetX = horizontalOffset;
					}
				}

				if (scrollListeners != null) {
					for (ScrollListener sl : scrollListeners) {
						sl.onScrollOffsetChanged(pageState.scrollOffsetX, pageState.scrollOffsetY);
					}
				}

				// The scroller works relative to the current page, so the page offset is added
				// back before the absolute scroll position is set.
				super.scrollTo(scroller.getCurrX() + offsetX, scroller.getCurrY() + offsetY);
				postInvalidateOnAnimation();
				shouldEndFling = false;
			}

			if (flinging2 && shouldEndFling) {
				flinging2 = false;
				if (!pageState.scrolling) {
					conversion.notifyScrollEnd();
				}

				if (annotPainterListener != null) {
					annotPainterListener.onFlingStop();
				}

				// Clearing these bounds makes isFlinging() return false after the fling ends.
				pageState.flingMinPage = 0;
				pageState.flingMaxPage = 0;

				if (scrollListeners != null) {
					for (ScrollListener sl : scrollListeners) {
						sl.onScrollOffsetChanged(pageState.scrollOffsetX, pageState.scrollOffsetY);
					}
				}
			}
			return;
		}

		OverScroller currentScroller = isVertical(pagePresentationMode) ? verticalScroller : scroller2;

		if (currentScroller == scroller2) {
			// During a page scroll the current page is the one under the centre of the viewport.
			pageState.maxPage = getPageAtPosition(viewWidth / 2 + scroller2.getCurrX());
		} else if (currentScroller == verticalScroller) {
			pageState.maxPage = getPageAtPosition(viewHeight / 2 + verticalScroller.getCurrY());
		}

		if (isVertical(pagePresentationMode)) {
			if (contentHeight > viewHeight) {
				if (pageState.flingUp) {
					pageState.maxPage = InteractionState.minLeftOf(pageState, pageState.maxPage);
				} else {
					pageState.maxPage = InteractionState.maxLeftOf(pageState, pageState.maxPage);
				}
			}
		} else if (contentWidth > viewWidth) {
			if (pageState.flingLeft) {
				pageState.maxPage = InteractionState.minLeftOf(pageState, pageState.maxPage);
			} else {
				pageState.maxPage = InteractionState.maxLeftOf(pageState, pageState.maxPage);
			}
		}

		// The page is clamped to 1..getPageCount() whatever the position lookup or the fling
		// adjustment returned.
		pageState.maxPage = Math.max(1, Math.min(pageState.maxPage, getPageCount()));

		if (pageState.scrollStarted && (!pageState.pendingFling || pageState.maxPage != pageState.startCanvasId) && pageState.wasShown) {
			SetCurrentPage(nativeHandle, pageState.maxPage);
			requestRenderSafe();
		}

		super.scrollTo(currentScroller.getCurrX(), currentScroller.getCurrY());
		postInvalidateOnAnimation();
	}

	@Override
	public final int computeVerticalScrollRange() {
		if (continuousMode) return canvasOffsetY2;
		if (isDoubleTapZoomEnabled && !isContinuous(pagePresentationMode)) {
			if (isVertical(pagePresentationMode)) {
				if (viewHeight == contentHeight || pageState.scrolling) {
					return contentHeightAlt;
				}
			} else {
				// Horizontal single-page modes return the view height during a page scroll, so
				// there is no vertical scroll range then.
				if (pageState.scrolling) {
					return viewHeight;
				}
			}
		}

		return contentHeight;
	}

	public final void updateViewRects() {
		float zoom = (float) getZoom();
		float scaledX = canvasX * zoom;
		float scaledY = canvasY * zoom;

		float[] pan = {0f, 0f};
		float scrollX = getScrollX();
		float scrollY = getScrollY();
		if (isPageOffsetActive()) {
			if (isVertical(pagePresentationMode)) {
				if (continuousMode) {
					verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
				}
				scrollY -= verticalOffset;
			} else {
				if (continuousMode) {
					horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
				}
				scrollX -= horizontalOffset;
			}
		}

		float diffAlignedLeft = 0f;
		// At or before the scroll origin, the canvas origin can sit inside the view. That positive
		// shift is added so the rectangle follows where the canvas is drawn.
		if (scrollX <= 0 || scrollY <= 0) {
			double[] positions = ConvCanvasPtToScreenPt(nativeHandle, 0, 0);
			float canvasShiftX = (float) positions[0];
			float canvasShiftY = (float) positions[1];

			if (scrollX <= 0 && canvasShiftX > 0) {
				pan[0] = canvasShiftX;
			}
			if (scrollY <= 0 && canvasShiftY > 0) {
				pan[1] = canvasShiftY;
			}
		}

		scaledX += pan[0];
		scaledY += pan[1];

		// The edges scale about the pivot. With zoom 2, baseZoom 1, pivotX 100 and scaledX 300,
		// left = 300 - 2*100 = 100.
		float zoomRatio = zoom / baseZoom;
		float left = scaledX - (zoomRatio * pivotX);
		float top = scaledY - (zoomRatio * pivotY);
		float right = ZoomMath.scaleEdge(viewWidth, pivotX, zoomRatio, scaledX);
		float bottom = ZoomMath.scaleEdge(viewHeight, pivotY, zoomRatio, scaledY);

		float diffAlignedTop;
		// With more than one page in a continuous mode, the rectangle is moved by the zoomed
		// distance between the canvas point and the anchor page point.
		if (contentCount > 1 && isContinuous(pagePresentationMode)) {
			double[] positions = pagePtToCanvasPt(anchorX, anchorY, anchorPage);
			diffAlignedLeft = (canvasX - (float) positions[0]) * zoom;
			diffAlignedTop = (canvasY - (float) positions[1]) * zoom;
		} else {
			diffAlignedTop = 0f;
		}

		visibleRect.set(
				getScrollX(),
				getScrollY(),
				getScrollX() + viewWidth,
				getScrollY() + viewHeight);

		contentRectFAlt.set(
				left - diffAlignedLeft,
				top - diffAlignedTop,
				right - diffAlignedLeft,
				bottom - diffAlignedTop);
	}

	/**
	 * Returns whether text is present inside the rectangle defined by (x1, y1), (x2, y2).
	 *
	 * @param x1 First point's x coordinate.
	 * @param y1 First point's y coordinate.
	 * @param x2 Second point's x coordinate.
	 * @param y2 Second point's y coordinate.
	 *
	 * @return True if text was found
	 */
	public final boolean isTextInRect(double x1, double y1, double x2, double y2) {
		boolean result;
		// Any failure is logged and reported as "no text".
		try {
			result = IsThereTextInRect(nativeHandle, x1, y1, x2, y2);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final void updateRect(Rect annotInfo) throws PDFNetException {
		Update(nativeHandle, annotInfo.handle);
	}

	public final int getPageFromPoints(double[] points) {
		// Layout is [.., .., .., x, page] for one entry, and a second entry at indices 5..9 when
		// there are more. Arrays longer than 5 must hold at least 10 values. Null or short input
		// gives 0.
		if (points != null && points.length >= 5) {
			int page = (int) points[4];
			if (points.length > 5) {
				boolean useSecondOffset = false;
				if (rightToLeft) {
					if (points[3] > points[8]) {
						useSecondOffset = true;
					}
				} else {
					// The second entry's page wins when its x lies after the first one's in
					// reading order. In right-to-left mode that comparison is reversed.
					if (points[3] < points[8]) {
						useSecondOffset = true;
					}
				}

				if (useSecondOffset) {
					page = (int) points[9];
				}
			}
			return page;
		}
		return 0;
	}

	// Fills pageRects with the view-relative rectangles of the pages around the current scroll position.
	public final void updatePageRects(int scrollOffset) {
		pageRects.clear();
		int top = getScrollY() - scrollOffset;
		int height = viewHeight;
		// Pages are queried from five view heights above to five below the visible band. With
		// height 1000 and top 2000, that is y -3000..8000.
		double[] rects = getPageRects(0.0, top - height * 5, contentWidth, height * 6 + top);
		// Each page takes 5 doubles: page number, x1, y1, x2, y2. A repeated page number
		// overwrites the earlier rectangle.
		int count = rects.length / 5;
		int offsetX;
		int offsetY;
		if (isVertical(pagePresentationMode)) {
			if (continuousMode) {
				verticalOffset = computeScrollOffsetForPage(getCurCanvasId());
			}
			offsetY = isPageOffsetActive() ? verticalOffset : 0;
			offsetX = 0;
		} else {
			if (continuousMode) {
				horizontalOffset = computeScrollOffsetForPage(getCurCanvasId());
			}
			offsetX = isPageOffsetActive() ? horizontalOffset : 0;
			offsetY = 0;
		}
		for (int i = 0; i < count; i++) {
			int base = i * 5;
			int page = (int) rects[base];
			float x1 = (float) rects[base + 1];
			float y1 = (float) rects[base + 2];
			float x2 = (float) rects[base + 3];
			float y2 = (float) rects[base + 4];
			float shiftX = offsetX;
			float shiftY = offsetY;
			pageRects.put(page,
					new RectF(x1 - getScrollX() + shiftX, y1 - getScrollY() + shiftY, x2 - getScrollX() + shiftX,
							y2 - getScrollY() + shiftY));
		}
	}

	public final boolean isDocOpen() {
		// A zero handle means no native view is attached.
		return nativeHandle != 0L;
	}

	public final void updateFlag(boolean needsRerendering) throws PDFNetException {
		Update(nativeHandle, needsRerendering);
	}

	/**
	 * Returns a cropped bitmap corresponding to the cached thumbnail image of the given page.
	 * <p>
	 * dstRectF receives the position of the cropped thumbnail, adjusted to the page's rotation.
	 *
	 * @param dstRectF Return value - destination rectangle.
	 * @param page The page number.
	 *
	 * @return The cropped bitmap, the uncropped bitmap if cropping failed, or <b><code>null</code></b> if no
	 * thumbnail is cached.
	 */
	public final Bitmap getRotatedThumbnail(RectF dstRectF, int page) {

		// A page with no cached entry, or an entry without a bitmap, returns null, and dstRectF is
		// left untouched in that case.
		PageBitmap value = (PageBitmap) ((SparseArray) pageCache.bitmaps).get(page);
		if (value == null) {
			return null;
		}
		Bitmap bitmap = value.bitmap;
		Rect pageRect = value.pageRect;
		Rect cropRect = value.cropRect;
		if (bitmap == null) {
			return null;
		}

		int pageRotation = getPageRotation();

		int posLeft, posTop;
		int width, height;

		width = bitmap.getWidth();
		height = bitmap.getHeight();
		posLeft = 0;
		posTop = 0;

		// Calculate crop region for page rotation of 0. Other cropping is necessary when rotation is not 0.
		boolean didLock = false;
		try {
			acquireDocReadLock();
			didLock = true;

			if (GetPageBox(nativeHandle) != 1 && pageRect != null && cropRect != null) {
				if (pageRect.getHeight() > 0.0 && cropRect.getWidth() > 0.0) {
					// Crop margins as fractions of the page box, measured from each edge. For
					// example, a box 0..600 wide cropped to 60..540 gives 0.1 at both the start
					// and the end of x.
					double crop_ratio_x_beg = (cropRect.getX1() - pageRect.getX1()) /
							pageRect.getWidth();
					double crop_ratio_x_end = (pageRect.getX2() - cropRect.getX2()) /
							pageRect.getWidth();
					double crop_ratio_y_beg = (pageRect.getY2() - cropRect.getY2()) /
							pageRect.getHeight();
					double crop_ratio_y_end = (cropRect.getY1() - pageRect.getY1()) /
							pageRect.getHeight();

					int pageRot = pdfDoc.getPage(page).getRotation();
					// Rotation codes 1, 2 and 3 turn the four margins so they match how the page
					// is stored in the thumbnail bitmap. Code 0 keeps them as they are.
					switch (pageRot) {
						case 1: {
							double tmp = crop_ratio_x_beg;
							crop_ratio_x_beg = crop_ratio_x_end;
							crop_ratio_x_end = tmp;
							tmp = crop_ratio_x_beg;
							crop_ratio_x_beg = crop_ratio_y_end;
							crop_ratio_y_end = tmp;
							tmp = crop_ratio_x_end;
							crop_ratio_x_end = crop_ratio_y_beg;
							crop_ratio_y_beg = tmp;
						} break;
						case 2: {
							double tmp = crop_ratio_y_beg;
							crop_ratio_y_beg = crop_ratio_y_end;
							crop_ratio_y_end = tmp;
							tmp = crop_ratio_x_beg;
							crop_ratio_x_beg = crop_ratio_x_end;
							crop_ratio_x_end = tmp;
						} break;
						case 3: {
							double tmp = crop_ratio_y_beg;
							crop_ratio_y_beg = crop_ratio_y_end;
							crop_ratio_y_end = tmp;
							tmp = crop_ratio_x_beg;
							crop_ratio_x_beg = crop_ratio_y_end;
							crop_ratio_y_end = tmp;
							tmp = crop_ratio_x_end;
							crop_ratio_x_end = crop_ratio_y_beg;
							crop_ratio_y_beg = tmp;
						} break;
					}

					double l = crop_ratio_x_beg * width;
					double r = (1.0 - crop_ratio_x_end) * width;
					double t = crop_ratio_y_beg * height;
					double b = (1.0 - crop_ratio_y_end) * height;

					// The crop rounds outward, taking the floor of the start and the ceiling of
					// the end, so no cropped pixel is lost. With width 101 and margins of 0.1:
					// l=10.1 becomes 10 and r=90.9 becomes 91, giving a crop 81 pixels wide.
					int left = (int) l;
					int right = (int) Math.ceil(r);
					int topEdge = (int) t;
					int bottom = (int) Math.ceil(b);

					// dstRectF receives only the fractional pixels that the outward rounding added
					// on each side (0.1 and 0.1 in the example above). It does not receive
					// absolute coordinates.
					dstRectF.set((float) (l - left), (float) (t - topEdge), (float) (right - r),
							(float) (bottom - b));
					posLeft = left;
					posTop = topEdge;
					width = right - left;
					height = bottom - topEdge;
				}
			} else {
				dstRectF.set(0, 0, 0, 0);
			}
		} catch (Exception e) {
			dstRectF.set(0, 0, 0, 0);
		} finally {
			// The lock is released only if it was acquired, so a throw inside acquireDocReadLock
			// does not release a lock this thread never held.
			if (didLock) {
				releaseDocReadLock();
			}
		}

		// Adjust RectF based on page rotation.
		float degrees;
		// The viewer's own rotation turns the insets one more time, and sets the angle the cropped
		// bitmap is turned by.
		if (pageRotation == 1) {
			float mtmp = dstRectF.left;
			dstRectF.left = dstRectF.bottom;
			dstRectF.bottom = dstRectF.right;
			dstRectF.right = dstRectF.top;
			dstRectF.top = mtmp;
			degrees = 90;
		} else if (pageRotation == 2) {
			float mtmp = dstRectF.left;
			dstRectF.left = dstRectF.right;
			dstRectF.right = mtmp;
			mtmp = dstRectF.top;
			dstRectF.top = dstRectF.bottom;
			dstRectF.bottom = mtmp;
			degrees = 180;
		} else if (pageRotation == 3) {
			float mtmp = dstRectF.left;
			dstRectF.left = dstRectF.top;
			dstRectF.top = dstRectF.right;
			dstRectF.right = dstRectF.bottom;
			dstRectF.bottom = mtmp;
			degrees = 270;
		} else {
			degrees = 0;
		}

		// Rotating can run out of memory; the unrotated bitmap is returned then.
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			return Bitmap.createBitmap(bitmap, posLeft, posTop, width, height, matrix, true);
		} catch (Exception ignored) {
		} catch (OutOfMemoryError e) {
			if (DEBUG_MEMORY) {
				logMessage(4, "Rotate thumbnail for page " + page + " ran out of memory", getCallerLineNumber(true));
			} else {
				Log.e("PDFNet", "Rotate thumbnail for page " + page + " ran out of memory");
			}
			bitmapCleaner.trimCache();
		}
		return bitmap;
	}

	public final double getReferenceZoom() {
		// Fit modes supply their own reference zoom. Any other mode falls back to the page
		// reference view mode.
		if (defaultViewMode == PageViewMode.FIT_PAGE ||
				defaultViewMode == PageViewMode.FIT_WIDTH ||
				defaultViewMode == PageViewMode.FIT_HEIGHT) {
			return GetRefZoom(nativeHandle, defaultViewMode.value);
		}

		return GetRefZoom(nativeHandle, getPageRefViewMode().value);
	}
}
