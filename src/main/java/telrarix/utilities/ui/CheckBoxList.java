package telrarix.utilities.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list that draws each JCheckBox of its model as its row. A click on a row toggles that row's
 * box.
 */
public class CheckBoxList extends JList<JCheckBox>
{
	public CheckBoxList()
	{
		setCellRenderer(new CheckBoxCellRenderer());
		
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				int index = locationToIndex(e.getPoint());
				// locationToIndex gives the nearest row, so a click below the last row is ignored.
				if(index != -1 && getCellBounds(index, index).contains(e.getPoint()))
				{
					JCheckBox checkBox = getModel().getElementAt(index);
					checkBox.setSelected(!checkBox.isSelected());
					repaint();
				}
			}
		});
	}
	
	private static class CheckBoxCellRenderer implements ListCellRenderer<JCheckBox>
	{
		@Override
		public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox value, int index, boolean isSelected, boolean cellHasFocus)
		{
			value.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			value.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			value.setEnabled(list.isEnabled());
			value.setFont(list.getFont());
			
			return value;
		}
	}
}
