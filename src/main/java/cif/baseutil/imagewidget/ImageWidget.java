package cif.baseutil.imagewidget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.openide.util.Exceptions;

public class ImageWidget extends JLabel {

    /**
     * Cursors shown as mouse feedback for each mode and for each crop handle; WAIT_CURSOR is set
     * while a full image is rescaled, rotated or cropped.
     */
    private static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR),
            MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR),
            E_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
            W_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
            S_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
            N_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
            NE_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
            NW_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
            SE_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
            SW_RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),
            CROSSHAIR_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR),
            DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR),
            WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    /**
     * Codes returned by hitCropRect for the crop handle under the mouse, and stored in
     * cropDraggingIndex; -1 means no handle, which no switch case matches.
     */
    private static final int TOP = 1,
            BOTTOM = 2,
            LEFT = 3,
            RIGHT = 4,
            LEFT_TOP_CORNER = 5,
            RIGHT_TOP_CORNER = 6,
            LEFT_BOTTOM_CORNER = 7,
            RIGHT_BOTTOM_CORNER = 8;
    /**
     * Tolerance in component pixels on each side of a crop edge or corner, so a handle reacts
     * inside a band about 7 pixels wide.
     */
    private static final int MOUSE_SENSIBILITY = 3;
    /**
     * Listener lists; each add method ignores a listener already present, so one listener is
     * called once per event.
     */
    private final ArrayList<PointPickedListener> pointPickedListeners = new ArrayList<>();
    private final ArrayList<PointRemovedListener> pointRemovedListeners = new ArrayList<>();
    private final ArrayList<PointMovingListener> pointMovingListeners = new ArrayList<>();
    private final ArrayList<PointRectSelectedListener> pointRectSelectedListeners = new ArrayList<>();
    private final ArrayList<PointSelectedListener> pointSelectedListeners = new ArrayList<>();
    /**
     * Working image. setImage replaces it, rotateImage and crop overwrite it, and getImage returns
     * it.
     */
    private BufferedImage originalImage;
    /**
     * viewWidth/viewHeight hold the component size and stay 0 until the first resize event; many
     * methods return early while either is 0. imageViewInit* is the aspect-preserving fit size at
     * zoomCount 0.
     */
    private int viewWidth, viewHeight, imageOriginalWidth, imageOriginalHeight, imageViewInitWidth, imageViewInitHeight;
    /**
     * Current displayed size of the image in component pixels, equal to the init size times the
     * zoom factor; 0 until a fit has been computed.
     */
    private int imageRealWidth = 0, imageRealHeight = 0;
    /**
     * Smoothly scaled copy at the current displayed size, reused on every paint until
     * toBuildZoomImage is set again.
     */
    private BufferedImage zoomImage = null;
    /**
     * Net wheel steps; the zoom factor is exp(0.1 * zoomCount), so 0 means fit-to-view.
     */
    private int zoomCount = 0;
    /**
     * Component position of the image's top-left corner; negative when the image is panned past
     * the left or top edge.
     */
    private int viewX0 = 0, viewY0 = 0;
    /**
     * Snapshot taken at mouse press; drags compute new positions from these plus the total mouse
     * offset since the press, not from step-to-step deltas.
     */
    private int pressedMouseX, pressedMouseY, pressedViewX0, pressedViewY0;
    /**
     * Cached navigation thumbnail drawn while panning; null forces a rebuild, which is needed
     * whenever the image or the view size changes.
     */
    private BufferedImage browseBufferedImage;
    private final static double BROWSE_SIZE_RATIO = 0.2;
    /**
     * True only while a pan drag is in progress; it makes paintComponent draw the navigation
     * thumbnail.
     */
    private boolean isBrowsing = false;
    private int browseWidth, browseHeight;
    /**
     * Copy whose shorter side is SMALL_SIZE pixels; the thumbnail is scaled from it instead of
     * from the full image.
     */
    private BufferedImage smallBufferedImage;
    private static final int SMALL_SIZE = 200;
    private static final Stroke LINE_STROKE2 = new BasicStroke(2f);
    Stroke DASH_STROKE = new BasicStroke(
            1,//宽度  
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_ROUND,
            1,
            new float[]{3, 3}, //封装的数组中存放的是虚线中线的宽度和线段之间的间隔  
            1);//虚线从哪里开始画起  
    /**
     * False during wheel zooming and crop-mode resizing, so paint uses fast drawImage scaling; a
     * delayed timer task sets it back.
     */
    private boolean toViewImageSmoothly = true;
    /**
     * Set whenever the displayed size or the image changes; displayImage then rebuilds zoomImage
     * once and clears it.
     */
    private boolean toBuildZoomImage = true;
    /**
     * timerTaskcount counts scheduled tasks that have not run yet. Only the task that finds the
     * count at 1, the last one scheduled, restores smooth display, so a burst of wheel events
     * repaints smoothly once, 400 ms after the last event.
     */
    private Timer timer = new Timer();
    private int timerTaskcount = 0;
    //裁剪的属性
    private boolean isCropping = false;
    /**
     * Crop margins in image pixels, each measured inward from its own edge; the kept region is
     * [cropSLeft, width - cropSRight] by [cropSTop, height - cropSBottom].
     */
    private int cropSLeft, cropSRight, cropSTop, cropSBottom;
    /**
     * Margins captured at press and the handle code being dragged.
     */
    private int pressedCropSx, pressedCropSy, cropDraggingIndex;
    //选点的属性
    private boolean isPickingPoint = false;
    /**
     * Point groups in drawing order: later groups and later points are drawn on top, and hitPoint
     * searches in reverse to match.
     */
    private ArrayList<WPointGroup> pointGroupList;
    /**
     * isRemovingPoint removes a clicked point from any group; isRemovingActivePoint removes it
     * only if it belongs to activeGroupIndex.
     */
    private boolean isRemovingPoint = false;
    private boolean isRemovingActivePoint = false;
    /**
     * Group and point under the mouse at press in picking mode; -1 means no point is being
     * dragged.
     */
    private int mouseHitGroupIndex = -1, mouseHitPointIndex = -1;
    /**
     * Group that receives points added by a click and that retrievePoint works on; addGroup moves
     * it to the newest group.
     */
    private int activeGroupIndex = 0;
    private boolean isPointSelectable = true,
            isPointMovable = true;
    /**
     * Image-space position of the dragged point at press time.
     */
    private double pressedPointX, pressedPointY;
    /**
     * isCtrlDown is tracked from key events, so it only reflects the Ctrl key while the widget has
     * keyboard focus.
     */
    private boolean isMultiSelectionAllowed = true,
            isCtrlDown = false;
    private boolean isRectSelecting = false;
    /**
     * -999999 is a sentinel for no rubber band; drawSelectingRectLines checks the width only.
     */
    private int selectingRectViewWidth = -999999, selectingRectViewHeight = -999999;

    public ImageWidget() {
        pointGroupList = new ArrayList<>();
        // Not opaque because paintComponent fills its own white background, and only once an image
        // and a size exist.
        this.setOpaque(false);
        // Focusable so key events reach it; Ctrl-click multi-selection depends on this.
        this.setFocusable(true);
        this.setCursor(HAND_CURSOR);
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                myComponentResized(evt);
            }
        });
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                myMousePressed(evt);
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                myMouseReleased(evt);
            }
        });
        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                myMouseDragged(evt);
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                myMouseMoved(evt);
            }
        });
        this.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent evt) {
                myMouseWheelMoved(evt);
            }
        });
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                myMouseClicked(evt);
            }
        });
        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                myKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                myKeyReleased(evt);
            }
        });
    }

    public void addPointPickedListener(PointPickedListener l) {
        if (!pointPickedListeners.contains(l)) {
            pointPickedListeners.add(l);
        }
    }

    public void removePointPickedListener(PointPickedListener l) {
        if (pointPickedListeners.contains(l)) {
            pointPickedListeners.remove(l);
        }
    }

    public void removeAllPointPickedListeners() {
        pointPickedListeners.clear();
    }

    public void addPointRemovedListener(PointRemovedListener l) {
        if (!pointRemovedListeners.contains(l)) {
            pointRemovedListeners.add(l);
        }
    }

    public void removePointRemovedListener(PointRemovedListener l) {
        if (pointRemovedListeners.contains(l)) {
            pointRemovedListeners.remove(l);
        }
    }

    public void removeAllPointRemovedListeners() {
        pointRemovedListeners.clear();
    }

    public void addPointMovingListener(PointMovingListener l) {
        if (!pointMovingListeners.contains(l)) {
            pointMovingListeners.add(l);
        }
    }

    public void removePointMovingListener(PointMovingListener l) {
        if (pointMovingListeners.contains(l)) {
            pointMovingListeners.remove(l);
        }
    }

    public void removeAllPointMovingListeners() {
        pointMovingListeners.clear();
    }

    public void addPointRectSelectedListener(PointRectSelectedListener l) {
        if (!pointRectSelectedListeners.contains(l)) {
            pointRectSelectedListeners.add(l);
        }
    }

    public void removePointRectSelectedListener(PointRectSelectedListener l) {
        if (pointRectSelectedListeners.contains(l)) {
            pointRectSelectedListeners.remove(l);
        }
    }

    public void addPointSelectedListener(PointSelectedListener l) {
        if (!pointSelectedListeners.contains(l)) {
            pointSelectedListeners.add(l);
        }
    }

    public void removePointSelectedListener(PointSelectedListener l) {
        if (pointSelectedListeners.contains(l)) {
            pointSelectedListeners.remove(l);
        }
    }

    /**
     * ImageIO.read returns null for a format it has no reader for; setImage then fails on getWidth
     * and shows its error dialog. An IOException is only printed, and the current image stays.
     */
    public void setImageFile(File imageFile) {
        try {
            BufferedImage image = ImageIO.read(imageFile);
            setImage(image);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Resets zoom to fit and rebuilds the small copy before computing the fit. If the image is
     * null or any step throws, the image is cleared and a localized message is shown. Either way
     * the old thumbnail is dropped. If the component has no size yet, computeImageViewInitSize
     * returns early and paintComponent computes the fit later.
     */
    public void setImage(BufferedImage image) {
        try {
            originalImage = image;
            imageOriginalWidth = originalImage.getWidth();
            imageOriginalHeight = originalImage.getHeight();
            toViewImageSmoothly = true;
            zoomCount = 0;
            toBuildZoomImage = true;
            buildSmallImage();
            computeImageViewInitSize();
            adjustViewX0Y0();
            repaint();
        } catch (Exception e) {
            originalImage = null;
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("cif/baseutil/imagewidget/Bundle").getString("ImageWidget.setImageFileError"));
        }
        browseBufferedImage = null;
    }

    /**
     * Unlike setImage, this keeps zoomCount, so the rotated image, whose canvas may be larger, is
     * refit and then scaled by the current zoom before the offsets are clamped again.
     */
    public void rotateImage(double degree) {
        originalImage = rotateImage0(originalImage, degree);
        imageOriginalWidth = originalImage.getWidth();
        imageOriginalHeight = originalImage.getHeight();
        computeImageViewInitSize();
        computeViewRealSize();
        adjustViewX0Y0();
        toBuildZoomImage = true;
        browseBufferedImage = null;
        buildSmallImage();
        repaint();
    }

    /**
     * Refits the image so every margin is visible, then starts each margin at 1/20 of the image
     * size; a 1000 x 600 image gets 50-pixel left and right margins and 30-pixel top and bottom
     * margins.
     */
    public void intoCroppingState() {
        clearAllState();
        isCropping = true;
        fitScreen();
        cropSLeft = cropSRight = imageOriginalWidth / 20;
        cropSTop = cropSBottom = imageOriginalHeight / 20;
    }

    /**
     * Leaves no mode active and disables both selecting and moving points, so clicks and drags
     * only pan.
     */
    public void intoViewingState() {
        clearAllState();
        isPointSelectable = false;
        isPointMovable = false;
        setCursor(HAND_CURSOR);
    }

    /**
     * Rubber-band selection lasts one drag; myMouseReleased ends it and switches to picking mode.
     */
    public void intoRectSelectingState() {
        clearAllState();
        isRectSelecting = true;
        setCursor(DEFAULT_CURSOR);
    }

    /**
     * crop(BufferedImage,...) keeps the source size and stretches the kept region over it. So each
     * kept point is shifted by the left or top margin and scaled by full size over kept size. With
     * width 1000 and margins 100 and 100, x = 200 becomes 100 * 1000 / 800 = 125. Points outside
     * the region are dropped.
     */
    public void crop() {
        originalImage = crop(originalImage, cropSLeft, cropSRight, cropSTop, cropSBottom);
        // Groups and points are walked backwards so that removing by index does not skip the next
        // point.
        for (int i = pointGroupList.size() - 1; i >= 0; i--) {
            WPointGroup pg = pointGroupList.get(i);
            for (int j = pg.points.size() - 1; j >= 0; j--) {
                WPoint pt = pg.points.get(j);
                if (pt.x > imageOriginalWidth - cropSRight
                        || pt.y > imageOriginalHeight - cropSBottom
                        || pt.x < cropSLeft
                        || pt.y < cropSTop) {
                    pg.points.remove(j);
                } else {
                    pt.x = (pt.x - cropSLeft) * imageOriginalWidth / (imageOriginalWidth - cropSLeft - cropSRight);
                    pt.y = (pt.y - cropSTop) * imageOriginalHeight / (imageOriginalHeight - cropSTop - cropSBottom);
                }
            }
        }
        toBuildZoomImage = true;
        browseBufferedImage = null;
        isCropping = false;
        buildSmallImage();
        repaint();
    }

    public void cancelCropping() {
        isCropping = false;
        repaint();
    }

    /**
     * Clears flags only; no selection events are sent.
     */
    public void clearSelection() {
        for (WPointGroup pg : pointGroupList) {
            for (WPoint pt : pg.points) {
                pt.isSelected = false;
            }
        }
        repaint();
    }

    /**
     * Turning selection off also turns moving off; turning it back on leaves moving as it is.
     */
    public void setPointSelectable(boolean b) {
        isPointSelectable = b;
        if (!b) {
            isPointMovable = false;
        }
    }

    public void setPointMovable(boolean b) {
        isPointMovable = b;
    }

    public void setMultiSelectionAllowed(boolean b) {
        isMultiSelectionAllowed = b;
    }

    public void intoPickingPointState() {
        clearAllState();
        isPickingPoint = true;
        isPointSelectable = true;
        setCursor(CROSSHAIR_CURSOR);
    }

    public void intoRemovingPointState() {
        clearAllState();
        isRemovingPoint = true;
        setCursor(DEFAULT_CURSOR);
    }

    /**
     * Takes the group index as the new active group; clicks on points of other groups are ignored
     * in this mode.
     */
    public void intoRemovingPointState(int activeGroupIndex) {
        clearAllState();
        this.activeGroupIndex = activeGroupIndex;
        isRemovingActivePoint = true;
        setCursor(DEFAULT_CURSOR);
    }

    /**
     * Marker base is the marker-image offset placed on the point's position, and hitRadius is in
     * component pixels. Returns the new group's index, which also becomes the active group.
     */
    public int addGroup(Image markerImage, int markerBaseX, int markerBaseY, int hitRadius) {
        WPointGroup pg = new WPointGroup();
        pg.setMarker(markerImage, markerBaseX, markerBaseY);
        pg.setHitRadius(hitRadius);
        pointGroupList.add(pg);
        activeGroupIndex = pointGroupList.size() - 1;
        return activeGroupIndex;
    }

    /**
     * Undoes the most recent point of the active group; does nothing if there are no groups or the
     * group has no points.
     */
    public void retrievePoint() {
        if (!pointGroupList.isEmpty()) {
            WPointGroup pg = pointGroupList.get(activeGroupIndex);
            if (!pg.points.isEmpty()) {
                pg.points.remove(pg.points.size() - 1);
                repaint();
            }
        }

    }

    public void setActiveGroup(int groupIndex) {
        activeGroupIndex = groupIndex;
    }

    /**
     * Adds to the current selection without clearing others and without dispatching a selected
     * event.
     */
    public void setSelectedPoint(int groupIndex, int pointIndex) {
        pointGroupList.get(groupIndex).points.get(pointIndex).isSelected = true;
        repaint();
    }

    public void setPointXY(int groupIndex, int pointIndex, int x, int y) {
        WPoint pt = pointGroupList.get(groupIndex).points.get(pointIndex);
        pt.x = x;
        pt.y = y;
    }

    /**
     * Replaces only the point's attached value; its x and y stay.
     */
    public void setPointXY(int groupIndex, int pointIndex, Object value) {
        WPoint pt = pointGroupList.get(groupIndex).points.get(pointIndex);
        pt.value = value;
    }

    public void removePoint(int groupIndex, Object value) {
        ArrayList<WPoint> pts = pointGroupList.get(groupIndex).points;
        // The list is searched backwards so that removing by index skips no element. Points
        // without a value (those added by a click) never match.
        for (int i = pts.size() - 1; i >= 0; i--) {
            if (value.equals(pts.get(i).value)) {
                pts.remove(i);
            }
        }
    }

    public int getGroupCount() {
        return pointGroupList.size();
    }

    public int getPointCount(int groupIndex) {
        return pointGroupList.get(groupIndex).points.size();
    }

    public void removeAllGroups() {
        pointGroupList.clear();
    }

    /**
     * Same clearing as removeAllPoints but without a repaint.
     */
    public void removAllPoints() {
        for (int i = 0; i < pointGroupList.size(); i++) {
            pointGroupList.get(i).points.clear();
        }
    }

    /**
     * Later groups move down one index.
     */
    public void removeGroup(int groupIndex) {
        pointGroupList.remove(groupIndex);
    }

    public void removePoint(int groupIndex, int pointIndex) {
        pointGroupList.get(groupIndex).points.remove(pointIndex);
    }

    public void removeAllPoints() {
        for (int i = 0; i < pointGroupList.size(); i++) {
            pointGroupList.get(i).points.clear();
        }
        repaint();
    }

    /**
     * Coordinates are in image pixels; no event is sent and no repaint is requested.
     */
    public void addPoint(int groupIndex, double x, double y, Object value) {
        pointGroupList.get(groupIndex).points.add(new WPoint(x, y, value));
    }

    public double getPointX(int groupIndex, int pointIndex) {
        return pointGroupList.get(groupIndex).points.get(pointIndex).x;
    }

    public double getPointY(int groupIndex, int pointIndex) {
        return pointGroupList.get(groupIndex).points.get(pointIndex).y;
    }

    public Object getPointValue(int groupIndex, int pointIndex) {
        return pointGroupList.get(groupIndex).points.get(pointIndex).value;
    }

    public boolean isPointSelected(int groupIndex, int pointIndex) {
        return pointGroupList.get(groupIndex).points.get(pointIndex).isSelected;
    }

    public void paint() {
        repaint();
    }

    /**
     * Returns zoom to fit-to-view and recentres; the cached scaled image is rebuilt on the next
     * paint.
     */
    public void fitScreen() {
        zoomCount = 0;
        computeImageViewInitSize();
        computeViewRealSize();
        toBuildZoomImage = true;
        adjustViewX0Y0();
        repaint();
    }

    /**
     * Clears only the mode flags; isPointSelectable, isPointMovable and activeGroupIndex keep
     * their values.
     */
    private void clearAllState() {
        isCropping = false;
        isPickingPoint = false;
        isRemovingPoint = false;
        isRectSelecting = false;
        isRemovingActivePoint = false;
    }

    /**
     * Zoom is ignored while cropping, so the crop handles stay where the fitted view placed them.
     */
    private void myMouseWheelMoved(MouseWheelEvent evt) {
        if (isCropping) {
            return;
        }
        zoomCount = zoomCount + evt.getWheelRotation();
        double zoomFactor = computeZoomFactor();
        // The smallest accepted factor is exp(-1.2), about 0.301, at zoomCount -12; the step to
        // -13 (about 0.273) is undone. There is no upper limit.
        if (zoomFactor < 0.3) {
            zoomCount = zoomCount - evt.getWheelRotation();
            return;
        }
        int lastRealWidth = imageRealWidth;
        int lastRealHeight = imageRealHeight;
        computeViewRealSize();
        // Keeps the image point under the mouse in place. With viewX0 = 0, the mouse at x = 100
        // and the width going from 400 to 442, viewX0 becomes 100 * (1 - 1.105) = -10, so the spot
        // a quarter of the way across stays under the mouse.
        viewX0 = (int) (viewX0 + (evt.getX() - viewX0) * (1 - (imageRealWidth * 1.0 / lastRealWidth)));
        viewY0 = (int) (viewY0 + (evt.getY() - viewY0) * (1 - (imageRealHeight * 1.0 / lastRealHeight)));
        adjustViewX0Y0();
        toBuildZoomImage = true;
        toViewImageSmoothly = false;
        // Fast scaling is used while the wheel turns; this task restores smooth display only if no
        // newer wheel event has scheduled a task.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (timerTaskcount == 1) {
                    toViewImageSmoothly = true;
                    repaint();
                }
                timerTaskcount--;
            }
        }, 400);
        timerTaskcount++;
        repaint();
    }

    /**
     * Each mode captures its own starting state here, and drags are computed relative to it.
     */
    private void myMousePressed(MouseEvent evt) {
        pressedMouseX = evt.getX();
        pressedMouseY = evt.getY();
        if (isCropping) {
            // A press off every handle stores -1, so a following drag changes no margin.
            cropDraggingIndex = hitCropRect(evt.getX(), evt.getY());
            switch (cropDraggingIndex) {
                case TOP:
                    pressedCropSy = cropSTop;
                    break;
                case BOTTOM:
                    pressedCropSy = cropSBottom;
                    break;
                case LEFT:
                    pressedCropSx = cropSLeft;
                    break;
                case RIGHT:
                    pressedCropSx = cropSRight;
                    break;
                case LEFT_TOP_CORNER:
                    pressedCropSx = cropSLeft;
                    pressedCropSy = cropSTop;
                    break;
                case RIGHT_TOP_CORNER:
                    pressedCropSx = cropSRight;
                    pressedCropSy = cropSTop;
                    break;
                case LEFT_BOTTOM_CORNER:
                    pressedCropSx = cropSLeft;
                    pressedCropSy = cropSBottom;
                    break;
                case RIGHT_BOTTOM_CORNER:
                    pressedCropSx = cropSRight;
                    pressedCropSy = cropSBottom;
                    break;
            }
        } else if (isPickingPoint && isPointMovable) {
            // A press off every point resets the indexes to -1, so the drag pans instead of moving
            // a point.
            int[] indexes = hitPoint(evt.getX(), evt.getY());
            if (indexes != null) {
                mouseHitGroupIndex = indexes[0];
                mouseHitPointIndex = indexes[1];
                WPointGroup pg = pointGroupList.get(mouseHitGroupIndex);
                WPoint pt = pg.points.get(mouseHitPointIndex);
                pressedPointX = pt.x;
                pressedPointY = pt.y;
            } else {
                mouseHitPointIndex = -1;
                mouseHitGroupIndex = -1;
            }
        }
        // The starting offsets are only captured when the image extends past the view, which is
        // also the only case in which panning happens.
        if (canDrag()) {
            pressedViewX0 = viewX0;
            pressedViewY0 = viewY0;
        }
    }

    /**
     * Ending a rubber band skips the pan cleanup and cursor logic below and hands the widget over
     * to picking mode before telling the listeners.
     */
    private void myMouseReleased(MouseEvent evt) {
        if (isRectSelecting) {
            isRectSelecting = false;
            isPickingPoint = true;
            selectingRectViewHeight = -999999;
            selectingRectViewWidth = -999999;
            repaint();
            dispatchPointRectSelectedEvent();
            return;
        }
        // Hides the navigation thumbnail at the end of a pan.
        if (canDrag()) {
            isBrowsing = false;
            setCursor(HAND_CURSOR);
            repaint();
        }
        if (isPickingPoint) {
            setCursor(CROSSHAIR_CURSOR);
        } else if (isRectSelecting) {
            setCursor(DEFAULT_CURSOR);
        }
    }

    /**
     * isDraggingContinuable stays true only for crop and pan drags. Rubber bands and point moves
     * clear it, so they never pan the image at the same time.
     */
    private void myMouseDragged(MouseEvent evt) {
        boolean isDraggingContinuable = true;
        if (isCropping) {
            // Each dragged margin is limited so the kept size stays at least 1/20 of the image:
            // with height 1000, yBlank is 50. With cropSBottom 100 and a top drag to 900, the kept
            // height would be 0, so cropSTop is set to 1000 - 50 - 100 = 850. Margins are then
            // floored at 0.
            int xBlank = imageOriginalWidth / 20;
            int yBlank = imageOriginalHeight / 20;
            switch (cropDraggingIndex) {
                case TOP: {
                    int sBlank = (int) (pressedCropSy + v2sY(evt.getY() - pressedMouseY));
                    cropSTop = imageOriginalHeight - sBlank - cropSBottom < yBlank ? imageOriginalHeight - yBlank - cropSBottom : sBlank;
                    break;
                }
                case BOTTOM: {
                    int sBlank = (int) (pressedCropSy - v2sY(evt.getY() - pressedMouseY));
                    cropSBottom = imageOriginalHeight - sBlank - cropSTop < yBlank ? imageOriginalHeight - yBlank - cropSTop : sBlank;
                    break;
                }
                case LEFT: {
                    int sBlank = (int) (pressedCropSx + v2sX(evt.getX() - pressedMouseX));
                    cropSLeft = imageOriginalWidth - sBlank - cropSRight < xBlank ? imageOriginalWidth - xBlank - cropSRight : sBlank;
                    break;
                }
                case RIGHT: {
                    int sBlank = (int) (pressedCropSx - v2sX(evt.getX() - pressedMouseX));
                    cropSRight = imageOriginalWidth - sBlank - cropSLeft < xBlank ? imageOriginalWidth - xBlank - cropSLeft : sBlank;
                    break;
                }
                case LEFT_TOP_CORNER: {
                    int sBlank = (int) (pressedCropSx + v2sX(evt.getX() - pressedMouseX));
                    cropSLeft = imageOriginalWidth - sBlank - cropSRight < xBlank ? imageOriginalWidth - xBlank - cropSRight : sBlank;
                    sBlank = (int) (pressedCropSy + v2sY(evt.getY() - pressedMouseY));
                    cropSTop = imageOriginalHeight - sBlank - cropSBottom < yBlank ? imageOriginalHeight - yBlank - cropSBottom : sBlank;
                    break;
                }
                case RIGHT_TOP_CORNER: {
                    int sBlank = (int) (pressedCropSx - v2sX(evt.getX() - pressedMouseX));
                    cropSRight = imageOriginalWidth - sBlank - cropSLeft < xBlank ? imageOriginalWidth - xBlank - cropSLeft : sBlank;
                    sBlank = (int) (pressedCropSy + v2sY(evt.getY() - pressedMouseY));
                    cropSTop = imageOriginalHeight - sBlank - cropSBottom < yBlank ? imageOriginalHeight - yBlank - cropSBottom : sBlank;
                    break;
                }
                case LEFT_BOTTOM_CORNER: {
                    int sBlank = (int) (pressedCropSx + v2sX(evt.getX() - pressedMouseX));
                    cropSLeft = imageOriginalWidth - sBlank - cropSRight < xBlank ? imageOriginalWidth - xBlank - cropSRight : sBlank;
                    sBlank = (int) (pressedCropSy - v2sY(evt.getY() - pressedMouseY));
                    cropSBottom = imageOriginalHeight - sBlank - cropSTop < yBlank ? imageOriginalHeight - yBlank - cropSTop : sBlank;
                    break;
                }
                case RIGHT_BOTTOM_CORNER: {
                    int sBlank = (int) (pressedCropSx - v2sX(evt.getX() - pressedMouseX));
                    cropSRight = imageOriginalWidth - sBlank - cropSLeft < xBlank ? imageOriginalWidth - xBlank - cropSLeft : sBlank;
                    sBlank = (int) (pressedCropSy - v2sY(evt.getY() - pressedMouseY));
                    cropSBottom = imageOriginalHeight - sBlank - cropSTop < yBlank ? imageOriginalHeight - yBlank - cropSTop : sBlank;
                    break;
                }
            }
            //过滤负值
            cropSLeft = cropSLeft < 0 ? 0 : cropSLeft;
            cropSRight = cropSRight < 0 ? 0 : cropSRight;
            cropSTop = cropSTop < 0 ? 0 : cropSTop;
            cropSBottom = cropSBottom < 0 ? 0 : cropSBottom;
        } else if (isRectSelecting) {
            // Width and height are kept signed so drags to the left or up work; the selection is
            // recomputed on every drag step.
            isDraggingContinuable = false;
            selectingRectViewWidth = evt.getX() - pressedMouseX;
            selectingRectViewHeight = evt.getY() - pressedMouseY;
            if (isPointSelectable) {
                rectSelectPoint(v2sX(pressedMouseX - viewX0), v2sY(pressedMouseY - viewY0), v2sX(selectingRectViewWidth), v2sY(selectingRectViewHeight));
            }
        } else if (isPickingPoint && isPointMovable && mouseHitGroupIndex >= 0 && mouseHitPointIndex >= 0) {
            // The new position is the press position plus the mouse offset converted to image
            // pixels, so rounding does not build up over many drag events.
            WPoint pt = pointGroupList.get(mouseHitGroupIndex).points.get(mouseHitPointIndex);
            pt.x = pressedPointX + v2sX(evt.getX() - pressedMouseX);
            pt.y = pressedPointY + v2sY(evt.getY() - pressedMouseY);
            isDraggingContinuable = false;
            dispatchPointMovingEvent(evt.getX(), evt.getY(), pt.x, pt.y, mouseHitGroupIndex, mouseHitPointIndex);
        }
        if (canDrag() && isDraggingContinuable) {
            setCursor(MOVE_CURSOR);
            isBrowsing = true;
            repaint();
            // Each axis pans only if the image is larger than the view on that axis, and viewX0 is
            // clamped to [viewWidth - imageRealWidth, 0] so no gap opens at either edge.
            if (imageRealWidth > viewWidth) {
                viewX0 = pressedViewX0 + (evt.getX() - pressedMouseX);
                viewX0 = imageRealWidth + viewX0 < viewWidth ? viewWidth - imageRealWidth : viewX0;
                viewX0 = viewX0 > 0 ? 0 : viewX0;
            }
            if (imageRealHeight > viewHeight) {
                viewY0 = pressedViewY0 + (evt.getY() - pressedMouseY);
                viewY0 = imageRealHeight + viewY0 < viewHeight ? viewHeight - imageRealHeight : viewY0;
                viewY0 = viewY0 > 0 ? 0 : viewY0;
            }
        }
        repaint();
    }

    /**
     * Only sets the cursor: resize arrows over crop handles, a hand over a point that can be hit,
     * a crosshair or the default cursor elsewhere.
     */
    private void myMouseMoved(MouseEvent evt) {
        if (isCropping) {
            switch (hitCropRect(evt.getX(), evt.getY())) {
                case TOP:
                    setCursor(N_RESIZE_CURSOR);
                    break;
                case BOTTOM:
                    setCursor(S_RESIZE_CURSOR);
                    break;
                case LEFT:
                    setCursor(W_RESIZE_CURSOR);
                    break;
                case RIGHT:
                    setCursor(E_RESIZE_CURSOR);
                    break;
                case LEFT_TOP_CORNER:
                    setCursor(NW_RESIZE_CURSOR);
                    break;
                case RIGHT_TOP_CORNER:
                    setCursor(NE_RESIZE_CURSOR);
                    break;
                case LEFT_BOTTOM_CORNER:
                    setCursor(SW_RESIZE_CURSOR);
                    break;
                case RIGHT_BOTTOM_CORNER:
                    setCursor(SE_RESIZE_CURSOR);
                    break;
                default:
                    setCursor(HAND_CURSOR);

            }
            return;
        } else if (isRemovingPoint) {
            int[] indexes = hitPoint(evt.getX(), evt.getY());
            if (indexes != null) {
                setCursor(HAND_CURSOR);
            } else {
                setCursor(DEFAULT_CURSOR);
            }
        } else if (isRectSelecting) {
            setCursor(DEFAULT_CURSOR);
        } else if (isPointSelectable) {
            int[] indexes = hitPoint(evt.getX(), evt.getY());
            if (indexes != null) {
                setCursor(HAND_CURSOR);
            } else {
                setCursor(CROSSHAIR_CURSOR);
            }
        }
    }

    /**
     * Hit-tested before the mode is checked, so all modes share one topmost-point lookup.
     */
    private void myMouseClicked(MouseEvent evt) {
        int[] indexes = hitPoint(evt.getX(), evt.getY());
        if (isPickingPoint && isPointSelectable) {
            if (indexes != null) {
                // Focus is taken on a point click so that the following Ctrl key presses reach the
                // key listener.
                requestFocus();
                WPoint pt = pointGroupList.get(indexes[0]).points.get(indexes[1]);
                // A plain click selects only the hit point. Ctrl-click toggles the point and keeps
                // the others, but only if multi-selection is allowed; otherwise Ctrl-click leaves
                // only that point, with its flag toggled.
                if (!isCtrlDown || !isMultiSelectionAllowed) {
                    clearSelection();
                }
                if (isCtrlDown) {
                    pt.isSelected = !pt.isSelected;
                } else {
                    pt.isSelected = true;
                }
                dispatchPointSelectedEvent(evt.getX(), evt.getY(), pt.x, pt.y, indexes[0], indexes[1]);
            } else {
                // A click on empty space adds a point, with a null value, to the active group at
                // the clicked image position; its index is the group's new last index.
                double sx = v2sX(evt.getX() - viewX0);
                double sy = v2sY(evt.getY() - viewY0);
                WPoint pt = new WPoint(sx, sy, null);
                WPointGroup pg = pointGroupList.get(activeGroupIndex);
                pg.points.add(pt);
                int pointIndex = pg.points.size() - 1;
                dispatchPointPickedEvent(evt.getX(), evt.getY(), sx, sy, activeGroupIndex, pointIndex);
            }
            repaint();
        } else if (isRemovingPoint) {
            if (indexes != null) {
                WPoint pt = pointGroupList.get(indexes[0]).points.get(indexes[1]);
                pointGroupList.get(indexes[0]).points.remove(indexes[1]);
                dispatchPointRemovedEvent(evt.getX(), evt.getY(), pt.x, pt.y, indexes[0], indexes[1]);
            }
            repaint();
        } else if (isRemovingActivePoint) {
            // A hit in another group is ignored, but the repaint still happens.
            if (indexes != null && indexes[0] == activeGroupIndex) {
                WPoint pt = pointGroupList.get(indexes[0]).points.get(indexes[1]);
                pointGroupList.get(indexes[0]).points.remove(indexes[1]);
                dispatchPointRemovedEvent(evt.getX(), evt.getY(), pt.x, pt.y, indexes[0], indexes[1]);
            }
            repaint();
        }
    }

    /**
     * Any key release clears the flag, not just Ctrl.
     */
    private void myKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_CONTROL) {
            isCtrlDown = true;
        }
    }

    private void myKeyReleased(KeyEvent evt) {
        isCtrlDown = false;
    }

    /**
     * Stores the new size first, because the fit and clamp methods read it.
     */
    private void myComponentResized(ComponentEvent evt) {
        viewWidth = evt.getComponent().getSize().width;
        viewHeight = evt.getComponent().getSize().height;
        // In crop mode the view is refit so all handles stay visible, with the same delayed smooth
        // redraw as wheel zooming.
        if (isCropping) {
            zoomCount = 0;
            computeImageViewInitSize();
            computeViewRealSize();
            toViewImageSmoothly = false;
            toBuildZoomImage = true;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (timerTaskcount == 1) {
                        toViewImageSmoothly = true;
                        repaint();
                    }
                    timerTaskcount--;
                }
            }, 400);
            timerTaskcount++;
        }
        adjustViewX0Y0();
        // The thumbnail size depends on the view size, so it is rebuilt on the next pan.
        browseBufferedImage = null;
        repaint();
    }

    /**
     * One event object is shared by all listeners and is called in registration order; mouse
     * values are in component pixels and point values in image pixels.
     */
    private void dispatchPointPickedEvent(int mouseX, int mouseY, double pointX, double pointY, int groupIndex, int pointIndex) {
        PointActionEvent evt = new PointActionEvent(this, mouseX, mouseY, pointX, pointY, groupIndex, pointIndex);
        for (PointPickedListener listener : pointPickedListeners) {
            listener.actionPerformed(evt);
        }
    }

    private void dispatchPointRemovedEvent(int mouseX, int mouseY, double pointX, double pointY, int groupIndex, int pointIndex) {
        PointActionEvent evt = new PointActionEvent(this, mouseX, mouseY, pointX, pointY, groupIndex, pointIndex);
        for (PointRemovedListener listener : pointRemovedListeners) {
            listener.actionPerformed(evt);
        }
    }

    private void dispatchPointMovingEvent(int mouseX, int mouseY, double pointX, double pointY, int groupIndex, int pointIndex) {
        PointActionEvent evt = new PointActionEvent(this, mouseX, mouseY, pointX, pointY, groupIndex, pointIndex);
        for (PointMovingListener listener : pointMovingListeners) {
            listener.actionPerformed(evt);
        }
    }

    private void dispatchPointRectSelectedEvent() {
        // A rectangle selection carries no single point, so every field is -1; listeners query
        // isPointSelected for the result.
        PointActionEvent evt = new PointActionEvent(this, -1, -1, -1.0, -1.0, -1, -1);
        for (PointRectSelectedListener listener : pointRectSelectedListeners) {
            listener.actionPerformed(evt);
        }
    }

    private void dispatchPointSelectedEvent(int mouseX, int mouseY, double pointX, double pointY, int groupIndex, int pointIndex) {
        PointActionEvent evt = new PointActionEvent(this, mouseX, mouseY, pointX, pointY, groupIndex, pointIndex);
        for (PointSelectedListener listener : pointSelectedListeners) {
            listener.actionPerformed(evt);
        }
    }

    /**
     * Takes a corner and a signed size in image pixels. Every point's flag is overwritten, so
     * points outside the box are deselected, and a selected event with mouse -1,-1 is sent only
     * for points whose flag changed.
     */
    private void rectSelectPoint(double x, double y, double width, double height) {
        // When the drag goes left or up, width or height is negative, and the end point is the
        // smaller one, even past the image's left or top edge. x2 and y2 come from x1 and y1 plus
        // the size, so the box is always normalized.
        double x1 = Math.min(x, x + width);
        double y1 = Math.min(y, y + height);
        double x2 = x1 + Math.abs(width);
        double y2 = y1 + Math.abs(height);
        for (int i = 0; i < pointGroupList.size(); i++) {
            WPointGroup pg = pointGroupList.get(i);
            for (int j = 0; j < pg.points.size(); j++) {
                WPoint pt = pg.points.get(j);
                boolean oldSelection = pt.isSelected;
                pt.isSelected = pt.x >= x1 && pt.x <= x2 && pt.y >= y1 && pt.y <= y2;
                if (oldSelection != pt.isSelected) {
                    dispatchPointSelectedEvent(-1, -1, pt.x, pt.y, i, j);//如果选择状态发生变化
                }
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Nothing is drawn before the first resize or without an image, not even the white
        // background.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (originalImage == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, viewWidth, viewHeight);

        // Covers an image set before the component had a size: the fit is computed on the first
        // paint.
        if (imageRealWidth == 0 || imageRealHeight == 0) {
            computeImageViewInitSize();
            adjustViewX0Y0();
        }
        displayImage(g2);
        // Drawing order matters: image, thumbnail, crop shading, then point markers and rubber
        // band on top.
        if (isBrowsing) {
            displayBrowseWindow(g2);
        }
        if (isCropping) {
            drawCroppingIndicator(g2);
        }
        displayPoints(g2);
        drawSelectingRectLines(g2);

        // The widget disposes its copy; the Graphics Swing passed in stays usable for the border.
        g2.dispose();
    }

    /**
     * Returns {group, point} for the topmost marker within hitRadius of the mouse, or null. The
     * distance is measured to the point's position, not to the marker image, and must be strictly
     * less: with radius 5, an offset of (3,4) at distance 5 misses.
     */
    private int[] hitPoint(int mouseX, int mouseY) {
        for (int i = pointGroupList.size() - 1; i >= 0; i--) {
            WPointGroup pg = pointGroupList.get(i);
            int hitRadius2 = pg.hitRadius * pg.hitRadius;
            for (int j = pg.points.size() - 1; j >= 0; j--) {
                WPoint pt = pg.points.get(j);
                int x = (int) (s2vX(pt.x) + viewX0);
                int y = (int) (s2vY(pt.y) + viewY0);
                if ((x - mouseX) * (x - mouseX) + (y - mouseY) * (y - mouseY) < hitRadius2) {
                    return new int[]{i, j};
                }
            }
        }
        return null;
    }

    /**
     * The shorter side becomes SMALL_SIZE: 1000 x 500 gives 400 x 200, and a square image gives
     * 200 x 200.
     */
    private void buildSmallImage() {
        int width, height;
        if (imageOriginalWidth > imageOriginalHeight) {
            height = SMALL_SIZE;
            width = height * imageOriginalWidth / imageOriginalHeight;
        } else {
            width = SMALL_SIZE;
            height = width * imageOriginalHeight / imageOriginalWidth;
        }
        smallBufferedImage = getSmoothImage(originalImage, width, height);
    }

    /**
     * Corners are tested before edges so the overlap near a corner resizes both margins. Edge
     * positions are in component pixels relative to viewX0/viewY0; the right and bottom edges are
     * measured back from the displayed size.
     */
    private int hitCropRect(int mouseX, int mouseY) {
        if (isCornerHit(mouseX, mouseY, viewX0, viewY0, s2vX(cropSLeft), s2vY(cropSTop))) {
            return LEFT_TOP_CORNER;
        }

        if (isCornerHit(mouseX, mouseY, viewX0, viewY0, imageRealWidth - s2vX(cropSRight), s2vY(cropSTop))) {
            return RIGHT_TOP_CORNER;
        }

        if (isCornerHit(mouseX, mouseY, viewX0, viewY0, s2vX(cropSLeft), imageRealHeight - s2vY(cropSBottom))) {
            return LEFT_BOTTOM_CORNER;
        }

        if (isCornerHit(mouseX, mouseY, viewX0, viewY0, imageRealWidth - s2vX(cropSRight), imageRealHeight - s2vY(cropSBottom))) {
            return RIGHT_BOTTOM_CORNER;
        }

        if (isHorLineHit(mouseX, mouseY, viewX0, viewY0, s2vX(cropSLeft), imageRealWidth - s2vX(cropSRight), s2vY(cropSTop))) {
            return TOP;
        }

        if (isHorLineHit(mouseX, mouseY, viewX0, viewY0, s2vX(cropSLeft), imageRealWidth - s2vX(cropSRight), imageRealHeight - s2vY(cropSBottom))) {
            return BOTTOM;
        }

        if (isVerLineHit(mouseX, mouseY, viewX0, viewY0, s2vY(cropSTop), imageRealHeight - s2vY(cropSBottom), s2vX(cropSLeft))) {
            return LEFT;
        }
        if (isVerLineHit(mouseX, mouseY, viewX0, viewY0, s2vY(cropSTop), imageRealHeight - s2vY(cropSBottom), imageRealWidth - s2vX(cropSRight))) {
            return RIGHT;
        }
        return -1;
    }

    /**
     * The horizontal range is exclusive, so the ends near the corners are left to isCornerHit.
     */
    private boolean isHorLineHit(int mouseX, int mouseY, int baseX, int baseY, double x1, double x2, double y) {
        return mouseX > baseX + x1
                && mouseX < baseX + x2
                && mouseY <= y + baseY + MOUSE_SENSIBILITY
                && mouseY >= y + baseY - MOUSE_SENSIBILITY;
    }

    private boolean isVerLineHit(int mouseX, int mouseY, int baseX, int baseY, double y1, double y2, double x) {
        return mouseY > baseY + y1
                && mouseY < baseY + y2
                && mouseX <= x + baseX + MOUSE_SENSIBILITY
                && mouseX >= x + baseX - MOUSE_SENSIBILITY;
    }

    /**
     * An inclusive square of plus or minus MOUSE_SENSIBILITY around the corner, 7 x 7 pixels.
     */
    private boolean isCornerHit(int mouseX, int mouseY, int baseX, int baseY, double x, double y) {
        return mouseY <= y + baseY + MOUSE_SENSIBILITY
                && mouseY >= y + baseY - MOUSE_SENSIBILITY
                && mouseX <= x + baseX + MOUSE_SENSIBILITY
                && mouseX >= x + baseX - MOUSE_SENSIBILITY;
    }

    /**
     * Four half-transparent black bands cover the cut-away area without overlapping: a full-width
     * top band, left and right bands below it, and a bottom band between those two.
     */
    private void drawCroppingIndicator(Graphics2D g2) {
        g2.setColor(new Color(0, 0, 0, 128));
        g2.fillRect(viewX0, viewY0, imageRealWidth, (int) s2vY(cropSTop));
        g2.fillRect(viewX0, (int) (viewY0 + s2vY(cropSTop)), (int) s2vX(cropSLeft), (int) (imageRealHeight - s2vY(cropSTop)));
        g2.fillRect((int) (imageRealWidth - s2vX(cropSRight) + viewX0), (int) (viewY0 + s2vY(cropSTop)), (int) s2vX(cropSRight), (int) (imageRealHeight - s2vY(cropSTop)));
        g2.fillRect((int) (s2vX(cropSLeft) + viewX0), (int) (viewY0 + imageRealHeight - s2vY(cropSBottom)), (int) (imageRealWidth - s2vX(cropSLeft) - s2vX(cropSRight)), (int) s2vY(cropSBottom));
    }

    private void displayBrowseWindow(Graphics2D g2) {
        if (browseBufferedImage == null) {
            // The thumbnail's shorter side is 20% of the matching view side and its longer side is
            // capped at 80% of the view. A view of 1000 x 600 and a 2000 x 1000 image give 240 x
            // 120.
            if (imageOriginalWidth > imageOriginalHeight) {
                browseHeight = (int) (BROWSE_SIZE_RATIO * this.viewHeight);
                browseWidth = browseHeight * imageOriginalWidth / imageOriginalHeight;
                if (browseWidth > this.viewWidth * 0.8) {
                    browseWidth = (int) (this.viewWidth * 0.8);
                    browseHeight = browseWidth * imageOriginalHeight / imageOriginalWidth;
                }
            } else {
                browseWidth = (int) (BROWSE_SIZE_RATIO * this.viewWidth);
                browseHeight = browseWidth * imageOriginalHeight / imageOriginalWidth;
                if (browseHeight > this.viewHeight * 0.8) {
                    browseHeight = (int) (this.viewHeight * 0.8);
                    browseWidth = browseHeight * imageOriginalWidth / imageOriginalHeight;
                }
            }
            browseBufferedImage = getSmoothImage(smallBufferedImage, browseWidth, browseHeight);
        }
        // Placed so its bottom-right corner sits at 98% of the view width and height.
        int browseX = (int) (this.viewWidth * 0.98 - browseWidth);
        int browseY = (int) (this.viewHeight * 0.98 - browseHeight);
        g2.drawImage(browseBufferedImage, browseX, browseY, this);
        g2.setColor(Color.WHITE);
        g2.drawRect(browseX - 2, browseY - 2, browseWidth + 3, browseHeight + 3);
        g2.setColor(Color.BLACK);
        g2.drawRect(browseX - 1, browseY - 1, browseWidth + 1, browseHeight + 1);
        // The inner frame marks the visible part of the image. With displayed width 2400, view
        // 1000 and thumbnail 240, it is 100 wide; viewX0 = -1200 puts it 120 pixels in. Width and
        // position are clamped to the thumbnail.
        int width = this.viewWidth * browseWidth / imageRealWidth;
        width = width > browseWidth ? browseWidth : width;
        int height = this.viewHeight * browseHeight / imageRealHeight;
        height = height > browseHeight ? browseHeight : height;

        int x = -1 * viewX0 * browseWidth / imageRealWidth + browseX;
        x = x < browseX ? browseX : x;
        int y = -1 * viewY0 * browseHeight / imageRealHeight + browseY;
        y = y < browseY ? browseY : y;
        g2.drawRect(x, y, width, height);
        g2.setColor(Color.WHITE);
        g2.drawRect(x + 1, y + 1, width - 2, height - 2);
    }

    public BufferedImage getImage() {
        return originalImage;
    }

    /**
     * When zoomed past the original size a plain scaled draw is used, and below it the cached
     * smooth copy is used. During wheel or resize bursts the fast scaled draw is used, and no
     * cache is built.
     */
    private void displayImage(Graphics2D g2) {
        if (toViewImageSmoothly) {
            if (imageRealWidth > imageOriginalWidth) {
                g2.drawImage(originalImage, viewX0, viewY0, imageRealWidth, imageRealHeight, this);
            } else {
                if (toBuildZoomImage) {
                    zoomImage = getSmoothImage(originalImage, imageRealWidth, imageRealHeight);
                    toBuildZoomImage = false;
                }
                g2.drawImage(zoomImage, viewX0, viewY0, this);
            }
        } else {
            g2.drawImage(originalImage, viewX0, viewY0, imageRealWidth, imageRealHeight, this);
        }
    }

    /**
     * The marker is shifted by its base offset so the base lands on the point; selected markers
     * get a 2-pixel red frame of the marker's size.
     */
    private void displayPoints(Graphics2D g2) {
        g2.setColor(Color.red);
        g2.setStroke(LINE_STROKE2);
        for (WPointGroup pg : pointGroupList) {
            for (WPoint pt : pg.points) {
                int x = (int) (s2vX(pt.x) + viewX0 - pg.markerBaseX);
                int y = (int) (s2vY(pt.y) + viewY0 - pg.markerBaseY);
                g2.drawImage(pg.markerImage, x, y, this);
                if (pt.isSelected) {
                    g2.drawRect(x, y, pg.markerImage.getWidth(null), pg.markerImage.getHeight(null));
                }
            }
        }
    }

    /**
     * The press point and the signed size give a normalized box in component pixels, for drags in
     * any direction.
     */
    private void drawSelectingRectLines(Graphics2D g2) {
        if (selectingRectViewWidth != -999999) {
            g2.setStroke(DASH_STROKE);
            g2.setColor(Color.BLACK);
            int x = Math.min(pressedMouseX, pressedMouseX + selectingRectViewWidth);
            int y = Math.min(pressedMouseY, pressedMouseY + selectingRectViewHeight);
            g2.drawRect(x, y, Math.abs(selectingRectViewWidth), Math.abs(selectingRectViewHeight));
        }
    }

    /**
     * The result is TYPE_INT_RGB, so any transparency in the source is lost.
     */
    private BufferedImage getSmoothImage(BufferedImage sourceImage, int newWidth, int newHeight) {
        Cursor oldCursor = getCursor();
        setCursor(WAIT_CURSOR);
        BufferedImage image = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(sourceImage.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH), 0, 0, null);
        setCursor(oldCursor);
        return image;
    }

    /**
     * Fits the whole image with its aspect ratio and also resets the displayed size to that fit. A
     * view of 800 x 600 (ratio 1.33) and an image of 2000 x 1000 (ratio 2.0) are width-limited:
     * 800 x 400.
     */
    private void computeImageViewInitSize() {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        double vWidth_vHeight = viewWidth * 1.0 / viewHeight;
        double iWidth_iHeight = imageOriginalWidth * 1.0 / imageOriginalHeight;
        if (vWidth_vHeight < iWidth_iHeight) {
            imageRealWidth = imageViewInitWidth = viewWidth;
            imageRealHeight = imageViewInitHeight = imageRealWidth * imageOriginalHeight / imageOriginalWidth;
        } else {
            imageRealHeight = imageViewInitHeight = viewHeight;
            imageRealWidth = imageViewInitWidth = imageRealHeight * imageOriginalWidth / imageOriginalHeight;
        }
    }

    /**
     * Reads zoomCount, so it must run after zoomCount changes and after computeImageViewInitSize.
     */
    private void computeViewRealSize() {
        double zoomFactor = computeZoomFactor();
        imageRealWidth = (int) (imageViewInitWidth * zoomFactor);
        imageRealHeight = (int) (imageViewInitHeight * zoomFactor);
    }

    /**
     * Each wheel step scales by exp(0.1), about 10.5%, and equal steps up and down cancel out
     * exactly.
     */
    private double computeZoomFactor() {
        return 100 * Math.exp(0.1 * this.zoomCount) * 0.01;
    }

    /**
     * On an axis where the image is larger than the view, the offset is clamped to [view - image,
     * 0]; otherwise the image is centred. For example, a 400-wide image in an 800-wide view gets
     * viewX0 = 200.
     */
    private void adjustViewX0Y0() {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (imageRealWidth > viewWidth) {
            viewX0 = viewX0 > 0 ? 0 : viewX0;
            viewX0 = viewX0 + imageRealWidth < viewWidth ? viewWidth - imageRealWidth : viewX0;
        } else {
            viewX0 = (int) ((viewWidth - imageRealWidth) / 2.0);
        }
        if (imageRealHeight > viewHeight) {
            viewY0 = viewY0 > 0 ? 0 : viewY0;
            viewY0 = viewY0 + imageRealHeight < viewHeight ? viewHeight - imageRealHeight : viewY0;
        } else {
            viewY0 = (int) ((viewHeight - imageRealHeight) / 2.0);
        }
    }

    /**
     * True when any edge of the image is outside the view, meaning there is something to pan to.
     */
    private boolean canDrag() {
        return viewX0 < 0 || viewY0 < 0 || viewX0 + imageRealWidth > viewWidth || viewY0 + imageRealHeight > viewHeight;
    }

    //View coordinates to image coordinates
    private double v2sX(double x) {
        // These scale lengths only; callers subtract or add viewX0/viewY0 for positions.
        return x * imageOriginalWidth / imageRealWidth;
    }

    private double v2sY(double y) {
        return y * imageOriginalHeight / imageRealHeight;
    }

    //Image coordinates to view coordinates
    private double s2vX(double x) {
        return x * imageRealWidth / imageOriginalWidth;
    }

    private double s2vY(double y) {
        return y * imageRealHeight / imageOriginalHeight;
    }

    /**
     * The canvas is enlarged so the turned image fits. The source is centred on it and rotated
     * about its own centre. Canvas areas it does not cover stay black because a new TYPE_INT_RGB
     * image starts as all zero pixels.
     */
    private BufferedImage rotateImage0(BufferedImage srcImage, double degree) {
        Cursor oldCursor = this.getCursor();
        this.setCursor(WAIT_CURSOR);
        int src_width = srcImage.getWidth();
        int src_height = srcImage.getHeight();
        // 计算新的画布大小
        Rectangle rectRotated = CalcRotatedSize(new Rectangle(new Dimension(src_width, src_height)), degree);
        BufferedImage rotatedImage = new BufferedImage(rectRotated.width, rectRotated.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = rotatedImage.createGraphics();
        // 平移坐标轴，中心在画布中心
        g2.translate((rectRotated.width - src_width) / 2, (rectRotated.height - src_height) / 2);
        // 旋转
        g2.rotate(Math.toRadians(degree), src_width / 2, src_height / 2);
        // 画图
        g2.drawImage(srcImage, null, null);
        this.setCursor(oldCursor);
        return rotatedImage;
    }

    /**
     * The result has the source's full size, with the kept region stretched to fill it.
     * TYPE_CUSTOM is replaced because the BufferedImage constructor rejects it.
     */
    public BufferedImage crop(BufferedImage srcImage, int cropLeft, int cropRight, int cropTop, int cropBottom) {
        Cursor oldCursor = this.getCursor();
        this.setCursor(WAIT_CURSOR);
        int width = srcImage.getWidth();
        int height = srcImage.getHeight();
        BufferedImage cropedImage = new BufferedImage(width, height,
                srcImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : srcImage.getType());
        Graphics2D g2 = (Graphics2D) cropedImage.getGraphics().create();
        // The destination rectangle is the whole image, and the source rectangle is the region
        // inside the margins.
        g2.drawImage(srcImage, 0, 0, width, height, cropLeft, cropTop, width - cropRight, height - cropBottom, null);
        g2.dispose();
        this.setCursor(oldCursor);
        return cropedImage;
    }

    /**
     * 计算图像旋转之后, 图像大小的改变.
     *
     * @param src 原始图像大小
     * @param angel 旋转角度
     */
    private static Rectangle CalcRotatedSize(Rectangle src, double angel) {
        // A negative angle turns the same way as its positive equivalent below 360.
        angel = (angel % 360.0 + 360.0) % 360.0;
        // if angel is 90 degree or more, we need to do some conversion.
        if (angel >= 90.0) {
            // An angle in an odd quarter turn (90 up to 180, 270 up to 360) swaps width and height
            // before being reduced mod 90.
            if ((int) (angel / 90.0) % 2 == 1) {
                int temp = src.height;
                src.height = src.width;
                src.width = temp;
            }
            angel = angel % 90.0;
        }

        // The growth of each dimension is computed from the chord that a corner travels around the
        // centre, of length 2r sin(angle/2), projected onto that axis.
        double r = Math.sqrt(src.height * src.height + src.width * src.width) / 2.0;
        double len = 2.0 * Math.sin(Math.toRadians(angel) / 2.0) * r;
        double angel_alpha = (Math.PI - Math.toRadians(angel)) / 2.0;
        double angel_dalta_width = Math.atan((double) src.height / src.width);
        double angel_dalta_height = Math.atan((double) src.width / src.height);

        int len_dalta_width = (int) (len * Math.cos(Math.PI - angel_alpha - angel_dalta_width));
        int len_dalta_height = (int) (len * Math.cos(Math.PI - angel_alpha - angel_dalta_height));
        // For 100 x 100 at 45 degrees: r = 70.71, len = 54.12, and the projection cosine is
        // cos(67.5°) = 0.383, giving 20 after truncation. The canvas is 140 x 140, slightly under
        // the true 141.4. At exactly 90 degrees len is 0, so only the swap applies.
        int des_width = src.width + len_dalta_width * 2;
        int des_height = src.height + len_dalta_height * 2;
        return new java.awt.Rectangle(new Dimension(des_width, des_height));
    }
}
