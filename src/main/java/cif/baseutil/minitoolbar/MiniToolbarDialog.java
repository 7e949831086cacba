/*
 * Shows an undecorated dialog holding a toolbar panel near a screen point, and fades it by the
 * pointer's distance from it, hiding it once that distance reaches 100 pixels. showAtLocation
 * places the dialog and records its screen bounds, getDist measures the pointer against those
 * bounds, and dist2Opacity turns the distance into opacity. While the pointer is over the operate
 * component, its motion events drive the fade. Once the pointer leaves it, a 15 ms timer polls the
 * global pointer position instead. Entering the operate component or the panel stops the timer,
 * and hiding or disposing detaches the listeners.
 */
package cif.baseutil.minitoolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

public class MiniToolbarDialog extends JDialog {



    private Component mouseOperateComponent;
    /**
     * Gap in pixels between the anchor point and the dialog's lower-left corner on both axes, and
     * also the right-edge margin when clamping to the screen.
     */
    private final double orgDistance = 10.0;
    /**
     * Set by showAtLocation; until then getDist reports maxDist.
     */
    private Rectangle borderRectangle;// 真实可视外包矩形（即不大于屏幕）
    /**
     * Distance at which opacity reaches zero and the dialog hides.
     */
    private final double maxDist = 100.0;
    private final Timer timer;
    private MouseAdapter mma;
    private MouseAdapter ma;
    /**
     * Upper opacity bound; dist2Opacity never returns more than this.
     */
    private static final transient float MAX_OPACITY = 0.9999f;

    public MiniToolbarDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Fires every 15 ms while running, reading the global pointer position so fading continues
        // after the pointer leaves the operate component and its motion events stop.
        timer = new Timer(15, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Point location = MouseInfo.getPointerInfo().getLocation();
                doMouseMove(location);
            }
        });
    }




    public MiniToolbarDialog(Window owner, boolean modal) {
        // A null owner falls back to the shared root frame; modal maps to the default modality
        // type, otherwise the dialog is modeless.
        super(owner == null ? JOptionPane.getRootFrame() : owner,
                (modal ? java.awt.Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS));
        initComponents();
        timer = new Timer(15, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Point location = MouseInfo.getPointerInfo().getLocation();
                doMouseMove(location);
            }
        });

    }
    
    /**
     * Keeping both listeners in fields lets setVisible(false) and dispose remove the same
     * instances.
     */
    public void setMouseOperateComponent(Component mouseOperateComponent) {
        this.mouseOperateComponent = mouseOperateComponent;
        
        mma = new java.awt.event.MouseAdapter() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                mouseOperateComponentMoved(evt);
            }
        };

        ma = new java.awt.event.MouseAdapter() {
            @Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                mouseOperateComponentExited(evt);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Over the component, its own motion events take over, so polling stops.
                timer.stop();
            }
        };

        mouseOperateComponent.addMouseMotionListener(mma);
        mouseOperateComponent.addMouseListener(ma);
    }

    /**
     * Sets white backgrounds on the toolbar and on its direct children other than labels, and
     * makes every JComponent child opaque so the background shows; nested components are not
     * touched. The panel's previous content is replaced, and pack resizes the dialog to fit.
     */
    public void setMiniToolbar(JComponent component) {
        component.setBackground(Color.WHITE);
        Component[] components = component.getComponents();

        for (Component component1 : components) {
            if (!(component1 instanceof JLabel)) {
                component1.setBackground(Color.white);
            }
            if (component1 instanceof JComponent) {
                ((JComponent)component1).setOpaque(true);
            }
        }


        mainPanel.removeAll();
        mainPanel.add(component,BorderLayout.CENTER);


        pack();
    }

    private void mouseOperateComponentMoved(MouseEvent evt) {
        Point pt = evt.getLocationOnScreen();

        doMouseMove(pt);

    }
    private void doMouseMove(Point pt) {
        double dist = getDist(pt);
        // At or beyond maxDist the dialog hides, which also stops the timer and detaches
        // listeners; closer, opacity follows the distance.
        if (dist >= maxDist) {
            setVisible(false);
        } else {
            setOpacity(dist2Opacity(dist));
        }
    }

    private void mouseOperateComponentExited(MouseEvent evt) {

        timer.start();
    }
    
    @Override
    public void setVisible(boolean isShow){
        // Listeners are detached on hide but not re-attached on show, so a hidden dialog stops
        // reacting to the operate component until setMouseOperateComponent is called again.
        if(!isShow && mouseOperateComponent != null){
            mouseOperateComponent.removeMouseMotionListener(mma);
            mouseOperateComponent.removeMouseListener(ma);
        }
        // The timer is stopped on both show and hide; only a later exit event restarts it.
        timer.stop();
        super.setVisible(isShow);
    }
    
    @Override
    public void dispose(){
        
        // With no operate component or timer there are no listeners to detach, so the window is
        // only released.
        if(mouseOperateComponent == null || timer == null){
            super.dispose();
            return;
        }
        mouseOperateComponent.removeMouseMotionListener(mma);
        mouseOperateComponent.removeMouseListener(ma);
        timer.stop();
        super.dispose();
    }
  
   public void showAtLocation(int x ,int y){
      // 点浮标的location
        Point orgPoint = new Point(x, y);

        // 对dialog而言location指左上角，相应调整

        x = (int) (x + orgDistance);
        // Example: anchor (500, 400) gives x = 510 and y = 390, so the left edge lands 10 px right
        // of the anchor and, after ly below, the bottom edge 10 px above it.
        y = (int) (y - orgDistance);

        // 初次显示，GUI所有坐标都是0
        setVisible(true);
        // Shown first so getBounds returns the real packed size used for the height and width
        // below.
        borderRectangle = getBounds();

        int lx = x;    
        int ly = y - borderRectangle.height;

        // 可视区域检测
        // 多显示器成为了一个烦恼
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        GraphicsDevice[] devices = ge.getScreenDevices();
        Rectangle[] bounds = new Rectangle[devices.length];
        for (int i = 0; i < devices.length; i++) {
            bounds[i] = devices[i].getDefaultConfiguration().getBounds();
        }

        // 粗略检测
        Rectangle deviceRectangle = bounds[0];
        for (int i = 1; i < bounds.length; i++) {
            if (bounds[i].contains(x, y)) {

                deviceRectangle = bounds[i];
                break;
            }
        }

        // Only the right edge is clamped. Example: screen maxX 1920, width 300, lx 1700 gives 2000
        // > 1920, so lx = 1920 - 300 - 10 = 1610.
        if (lx + borderRectangle.width > deviceRectangle.getMaxX()) {
            lx = (int) (deviceRectangle.getMaxX() - borderRectangle.width - orgDistance);
        }

        setLocation(lx, ly);
        // Re-read after the move so getDist measures against where the dialog actually sits.
        borderRectangle = getBounds();

        // Measured from the original anchor: without clamping it lies about 10 px outside the
        // bounds on both axes, giving opacity 0.9.
        double dist = getDist(orgPoint);
        float opacity = dist2Opacity(dist);
        setOpacity(opacity);
    }

    private float dist2Opacity(double dist) {

        // Linear fade: dist 30 gives 0.7, and dist 100 or more clamps to 0. Dist 0 or negative
        // (pointer inside the bounds) caps at MAX_OPACITY.
        float opacity = (float)(1.0 - dist / maxDist);
        opacity = Math.min(opacity, MAX_OPACITY);
        opacity = Math.max(opacity, 0.0f);

        return opacity;
    }
    
    private double getDist(Point pt) {

        if (borderRectangle == null) {
            return maxDist;
        }

        // Per-axis gap outside the rectangle, negative when inside on that axis, and the larger
        // gap wins. Example: bounds (100, 100, 200, 50) and pointer (330, 130) give xDist = 130 -
        // 100 = 30, yDist = 5 - 25 = -20, result 30.
        double xDist = Math.abs(pt.x - borderRectangle.getCenterX()) - borderRectangle.width / 2;
        double yDist = Math.abs(pt.y - borderRectangle.getCenterY()) - borderRectangle.height / 2;
        return Math.max(xDist, yDist);
    }
    private JPanel mainPanel;
    
    private void initComponents() {

        mainPanel = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Undecorated, so the dialog shows only the bordered panel; closing disposes it.
        setUndecorated(true);      

        mainPanel.setBackground(new java.awt.Color(255, 255, 255));
        mainPanel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        mainPanel.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseEntered(java.awt.event.MouseEvent evt) {
                mainPanelMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                mainPanelMouseExited(evt);
            }
        });
        mainPanel.setLayout(new BorderLayout());

        
        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);


        pack();
    }

    private void mainPanelMouseEntered(java.awt.event.MouseEvent evt) {
     
        timer.stop();
        // Over the panel the toolbar stays almost fully opaque and no polling runs.
        setOpacity(MAX_OPACITY);
    }

    private void mainPanelMouseExited(java.awt.event.MouseEvent evt) {


        // Exit events also fire when the pointer moves onto a child toolbar component inside the
        // dialog; polling starts only if the pointer has really left the recorded bounds.
        if (!borderRectangle.contains(evt.getLocationOnScreen())) {
            timer.start();
        }
    }

}
