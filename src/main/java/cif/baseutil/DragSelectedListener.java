/*
 * Mouse listener that changes a JList's selection as the pointer is dragged from the item where
 * the button went down. A press records that item. If Shift or Ctrl is held, the press also saves
 * a copy of the current selection with the pressed item toggled. Each drag rebuilds the selection
 * from that saved state, and a release clears it. Drags do nothing in single-selection mode.
 */
package cif.baseutil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class DragSelectedListener extends MouseAdapter{
		
	private final JList<?> sourceList;
	private int lastDragIndex;
	private int pressedIndex;
	private int[] selectedIndexs; 
	
	public DragSelectedListener(JList<?> source) {
		this.sourceList = source;
	}	
	
	public void start() {
		// Removing first keeps a repeated start from registering the listener twice.
		stop();
		sourceList.addMouseListener(this);
		sourceList.addMouseMotionListener(this);
	}
	
	public void stop() {
		sourceList.removeMouseListener(this);
		sourceList.removeMouseMotionListener(this);
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		
		if(sourceList.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
			return;
		
		int currentIndex = sourceList.locationToIndex(e.getPoint());
		
		// With no modifier at press, the selection becomes just the range from the pressed item to
		// the current one.
		if(selectedIndexs==null)
		{
			sourceList.setSelectionInterval(pressedIndex, currentIndex);
		}	
		else if(e.isControlDown()) 
		{
			sourceList.setSelectedIndices(unionSelected(currentIndex));	
		} 
		else
		{
			// Without Ctrl now, the result is the saved selection plus the range from the pressed
			// item to the current one.
			sourceList.setSelectedIndices(selectedIndexs);
			sourceList.addSelectionInterval(pressedIndex, currentIndex);
		}
	}
	
	@Override
	public void mousePressed(MouseEvent e) {	
			pressedIndex = sourceList.locationToIndex(e.getPoint());
			lastDragIndex = pressedIndex;
			
			if(e.isShiftDown() || e.isControlDown()) {
				xorPressIndex(sourceList.getSelectedIndices());
			}else {
				selectedIndexs = null;
		}	
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		pressedIndex=-1;
		lastDragIndex= -1;
		selectedIndexs = null;
	}
	
	private void xorPressIndex(int[] selectedIndices) {
		
		// binarySearch needs a sorted array, and getSelectedIndices returns indices in ascending
		// order. For example, with selection {2,5}, pressing 3 gives {2,3,5} and pressing 5 gives
		// {2}.
		if(Arrays.binarySearch(selectedIndices, pressedIndex) < 0) {
			selectedIndexs = Arrays.copyOf(selectedIndices, selectedIndices.length + 1);
			selectedIndexs[selectedIndices.length] = pressedIndex;
			Arrays.sort(selectedIndexs);
		}
		else {
			selectedIndexs = new int[selectedIndices.length - 1];
			int size = 0;
			for(int i : selectedIndices) {
				if(i != pressedIndex) {
					selectedIndexs[size] = i;
					size++;
				}
			}
		}
	}
	
	private int[] unionSelected(int currentIndex) {
		// lastDragIndex only changes on press, so the range runs from the pressed item. Range
		// items that are already saved are dropped and the rest are added: saved {1,4,7} with
		// range 3 to 5 gives {1,3,5,7}.
		int min = Math.min(lastDragIndex , currentIndex);
		int max = Math.max(lastDragIndex, currentIndex);
		
		int[] unionIndexs = new int[max - min + 1 + selectedIndexs.length];
		int size = 0;	
		
		for(int i = min;i <= max;i++)
		{
			if(Arrays.binarySearch(selectedIndexs, i) < 0) {
				unionIndexs[size] = i;
				size++;
			}
		}
		
		for(int i : selectedIndexs)
		{
			if(i< min || i > max) {
				unionIndexs[size] = i;
				size++;
			}
		}
	
		unionIndexs=Arrays.copyOf(unionIndexs, size);
		
		Arrays.sort(unionIndexs);
		return unionIndexs;
	}
}
