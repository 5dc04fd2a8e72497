/*
 * Adapts a Dataset2 of Item2 rows to Swing's TableModel with seven fixed columns: name, type, four
 * Boolean flags and the item itself. The constructor registers the model as an observer of the
 * dataset, so dataset changes arrive through onElementsChanged and are passed on to the table
 * listeners. getValueAt derives the flag columns from each item's type. setValueAt changes an
 * item's type or, for Refracting items, its primary and secondary flags.
 */
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class ElementTableModel implements TableModel, ElementObserver {

	ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();
	Dataset2 elements;

	public ElementTableModel(Dataset2 elements) {
		this.elements = elements;
		// Without this registration the model would never hear of dataset changes, and attached
		// tables would not refresh.
		this.elements.addObserver(this);
	}

	@Override
	public int getRowCount() {
		return elements.getSize();
	}

	@Override
	public int getColumnCount() {
		return 7;
	}

	/**
	 * Header of column 6; it is public and not final, so other code can replace it after the
	 * static initializer sets it.
	 */
	public static String extraColumnName;

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("") };
		extraColumnName = decode("");
	}

	// Stored strings are XOR-masked with a repeating five-value key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int key;
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 107;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Header indices are permuted against the array: columns 0 to 5 read entries 0, 4, 3, 2, 5 and
	 * 1, column 6 reads extraColumnName, and any other index gives an empty string.
	 */
	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex == 0) {
			return strings[0];
		}
		if (columnIndex == 1) {
			return strings[4];
		}
		if (columnIndex == 2) {
			return strings[3];
		}
		if (columnIndex == 3) {
			return strings[2];
		}
		if (columnIndex == 4) {
			return strings[5];
		}
		if (columnIndex == 5) {
			return strings[1];
		}
		if (columnIndex == 6) {
			return extraColumnName;
		}
		return "";
	}

	/**
	 * JTable picks renderers and editors by this class, so the four Boolean columns show as check
	 * boxes and column 6 uses whatever is registered for Item2; unknown indices give null.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0) {
			return String.class;
		}
		if (columnIndex == 1) {
			return ItemType.class;
		}
		if (columnIndex == 2) {
			return Boolean.class;
		}
		if (columnIndex == 3) {
			return Boolean.class;
		}
		if (columnIndex == 4) {
			return Boolean.class;
		}
		if (columnIndex == 5) {
			return Boolean.class;
		}
		if (columnIndex == 6) {
			return Item2.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The type and item columns are editable on every row, the first two flag columns only on
		// Refracting rows, which are the only rows whose flags setValueAt changes.
		if (columnIndex == 1 || columnIndex == 6) {
			return true;
		}
		if (columnIndex == 2 || columnIndex == 3) {
			return (elements.getElementAt(rowIndex).getType() == ItemType.Refracting) ? true
					: false;
		}
		return false;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		 Item2 item=elements.getElementAt(rowIndex);
		
		if (columnIndex == 0) {
			 String g=item.getName();
			return g;
		}
		if (columnIndex == 1) {
			 ItemType X=item.getType();
			return X;
		}
		// For non-Refracting rows the flag is fixed by type: false for Base and true for Free
		// here, and true for both in column 3. A type outside these three falls through to the
		// final null.
		if (columnIndex == 2) {
			 ItemType X=item.getType();
			if (X == ItemType.Refracting) {
				 Boolean x=item.getPrimaryFlag();
				return x;
			}
			if (X == ItemType.Base) {
				return false;
			}
			if (X == ItemType.Free) {
				 Boolean x=true;
				return x;
			}
		}
		if (columnIndex == 3) {
			 ItemType Y=item.getType();
			if (Y == ItemType.Refracting) {
				 Boolean y=item.getSecondaryFlag();
				return y;
			}
			if (Y == ItemType.Base) {
				return true;
			}
			if (Y == ItemType.Free) {
				 Boolean y=true;
				return y;
			}
		}
		if (columnIndex == 4) {
			return (item.getType() == ItemType.Refracting) ? true : false;
		}
		if (columnIndex == 5) {
			 Boolean Z=item.getStatusFlag();
			return Z;
		}
		if (columnIndex == 6) {
			 Item2 Z=item;
			return Z;
		}
		return null;
	}	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
		final Item2 item=elements.getElementAt(rowIndex);
		if (columnIndex == 0) {
					}
		if (columnIndex == 1) {
			item.setType((ItemType) aValue);
		}
		if (columnIndex == 2) {
			// A Refracting item whose immediate predecessor in its owner is also Refracting may
			// only have this flag cleared; a true value is dropped. The item at index 0, and items
			// after a non-Refracting one, accept either value.
			if(item.getType()==ItemType.Refracting){final int previousIndex=item.getIndex()-1;
			final boolean hasParentWithSameRindex=previousIndex>=0&&item
							.getOwner().getElementAt(previousIndex).getType()==ItemType.Refracting;
			if(hasParentWithSameRindex){if(!(Boolean)aValue){
			item.setPrimaryFlag((Boolean) aValue);
			if(Dataset2.flag){
								item.setPrimaryFlag((Boolean) aValue);
								}				
			}
			}else{
						item.setPrimaryFlag((Boolean) aValue);
			}
		 	}
			
		}
		if (columnIndex == 3) {
		if(item.getType()==ItemType.Refracting){final int previousIndex=item.getIndex()-1;
					final boolean hasParentWithSameRindex=previousIndex>=0&&item
							.getOwner().getElementAt(previousIndex).getType()==ItemType.Refracting;
			// Mirrors the column 2 rule: after a Refracting predecessor only true is accepted, so
			// the secondary flag can be set but not cleared.
			if(hasParentWithSameRindex){
				if((Boolean) aValue){											
						item.setSecondaryFlag((Boolean) aValue);
							if(Dataset2.flag){
								item.setSecondaryFlag((Boolean) aValue);
								}				
							}
				}else{
						item.setSecondaryFlag((Boolean) aValue);
					}
		}
		}
		if (columnIndex == 4) {
			if(item.getType()==ItemType.Refracting){}}
		if (columnIndex == 5) {
			final Boolean ex=(Boolean) aValue;}
		
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listeners.remove(l);
	}

	@Override
	public void onElementsChanged(Object sender, String property) {
		try {
			if (sender == elements) {
				TableModelEvent event = new TableModelEvent(this);
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).tableChanged(event);
				}
				event = new TableModelEvent(this,elements.getSize() - 1);
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).tableChanged(event);
				}
				event = new TableModelEvent(this,
						elements.getSize() - 1,elements.getSize() - 1,-1,1);
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).tableChanged(event);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
