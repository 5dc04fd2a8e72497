/*
 * Drives the program's start-up and GUI from JUnit. Class setup starts a thread that answers modal
 * windows, then installs a security manager that turns a real exit into a SecurityException and
 * records its status. It then initialises the Environment singleton and opens the main ViewerFrame
 * that every test shares. The tests click menu items, dialog buttons and tab controls, often
 * calling listener methods directly with a chosen event source, and check the state that results.
 * Teardown stops the thread, removes the security manager and disposes every window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// The start-up sequence, the main window, the widget manager, the menus, the status row and the small dialogs.
public class StartTest {
	/**
	 * Main window opened once in openMainWindow and shared by all tests; the menu test can open
	 * further ViewerFrames beside it.
	 */
	static ViewerFrame frame;
	/**
	 * Polling thread started before the main window opens and interrupted in closeAll.
	 */
	static Thread watcher;
	/**
	 * Status passed to the last intercepted exit, or -1 when none was seen; volatile because exit
	 * may be called on a thread other than the test thread that reads it.
	 */
	static volatile int exitStatus = -1;

	// Answers the modal windows that the program opens, as a user would: OK for StartupOptions, close for the others.
	static void startWatcher() {
		// Polls all windows every 100 ms but posts each click or disposal with invokeLater, so the
		// components themselves are only touched on the event dispatch thread.
		watcher = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows()) {
					if (w instanceof StartupOptions && w.isVisible()) {
						// StartupOptions is tested before the general modal case, so it is
						// confirmed with OK instead of being closed; if it is still visible on the
						// next pass it gets another click.
						SwingUtilities.invokeLater(((StartupOptions) w).okButton::doClick);
					} else if (w instanceof Dialog && ((Dialog) w).isModal() && w.isVisible()) {
						SwingUtilities.invokeLater(w::dispose);
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupt flag when it throws, so the loop condition
					// would never see the interrupt; returning is what ends the thread.
					return;
				}
			}
		});
		// A daemon thread cannot keep the JVM alive if closeAll never runs.
		watcher.setDaemon(true);
		watcher.start();
	}

	@BeforeClass
	public static void openMainWindow() {
		// The watcher must already be running, so a modal dialog shown during initialisation or
		// openFrame is answered instead of blocking setup forever.
		startWatcher();
		// The empty checkPermission allows everything; only checkExit ever refuses.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// JFrame.setDefaultCloseOperation(EXIT_ON_CLOSE) asks too; only a real exit is stopped.
				for (StackTraceElement e : new Throwable().getStackTrace()) {
					// System.exit delegates to Runtime.exit, so both show this frame; the status
					// is stored before throwing so a test can still assert it after the exit is
					// refused.
					if (e.getClassName().equals("java.lang.Runtime") && e.getMethodName().equals("exit")) {
						exitStatus = status;
						throw new SecurityException("exit " + status);
					}
				}
			}
		});
		// Environment is initialised before openFrame, and the test that follows expects openFrame
		// to have registered the frame as the Environment's main window.
		Environment.getInstance().initialize();
		frame = (ViewerFrame) ProjectImportLauncher.openFrame(null, null);
	}

	@AfterClass
	public static void closeAll() {
		watcher.interrupt();
		// Removing the manager restores normal exit handling for any later test classes in the
		// same JVM.
		System.setSecurityManager(null);
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	public void startInitialisesThenStopsAtTheChoosersHiddenLayoutConstraint() {
		// Both values are reset so that the asserts below can only pass if this run sets them
		// again.
		exitStatus = -1;
		Environment.getInstance().sessionAttributes = null;
		ProjectImportLauncher.run(null, 1, new String[0], null);
		assertNotNull(Environment.getInstance().getViewManager());
		// Start-up stores the CPU count in a static field of Environment.
		assertEquals(Runtime.getRuntime().availableProcessors(), Environment.processors);
		assertNotNull(Environment.getInstance().sessionAttributes);
		// ImportDialog is never shown, its result stays Cancel, and the launcher exits as its code says.
		assertEquals(0, exitStatus);
	}

	@Test
	public void openFrameOpensTheMainWindowWithItsMenusAndDesktop() {
		assertTrue(frame.isVisible());
		assertSame(frame, Environment.getInstance().getMainWindow());
		assertTrue(frame.getJMenuBar().getMenuCount() >= 4);
		assertTrue(SwingUtilities.isDescendingFrom(frame.getDesktop(), frame));
	}

	@Test
	public void openWidgetShowsItInAContentFrameThatTheWindowMenuListsArrangesAndCloses() throws Exception {
		ViewManager views = Environment.getInstance().getViewManager();
		ViewerFrame main = Environment.getInstance().getMainWindow();
		// Widgets are opened by class name; both must appear as frames on the main window's
		// desktop.
		ContentFrame first = views.openWidget(ConsoleWidget.class.getName(), "a", "a", true);
		ContentFrame second = views.openWidget(SessionView.class.getName(), "b", "b", true);
		assertTrue(first.getContent() instanceof ConsoleWidget);
		assertTrue(Arrays.asList(main.getDesktop().getAllFrames()).containsAll(Arrays.asList(first, second)));

		WindowMenu menu = windowMenu(main);
		// Calling menuSelected directly rebuilds the entries the menu would show when opened, one
		// FrameMenuItem per desktop frame, which the count below checks.
		menu.menuSelected(null);
		List<FrameMenuItem> items = new ArrayList<>();
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof FrameMenuItem) {
				items.add((FrameMenuItem) c);
			}
		}
		assertEquals(main.getDesktop().getAllFrames().length, items.size());
		for (FrameMenuItem item : items) {
			// Only the item that belongs to the first frame is clicked, and that must make the
			// first frame the selected one.
			if (FrameMenuItem.getFrame(item) == first) {
				item.doClick();
			}
		}
		assertTrue(first.isSelected());

		// The first item cascades: the last frame in getAllFrames ends at x 0 and each earlier one
		// 24 pixels further right, so with three frames the first sits at x 48.
		menu.getItem(0).doClick();
		JInternalFrame[] all = main.getDesktop().getAllFrames();
		assertEquals(0, all[all.length - 1].getX());
		assertEquals(24 * (all.length - 1), all[0].getX());

		// The second item closes every frame on the desktop.
		menu.getItem(1).doClick();
		assertEquals(0, main.getDesktop().getAllFrames().length);
	}

	@Test
	public void everyMenuItemRunsItsAction() throws Exception {
		List<JMenuItem> items = new ArrayList<>();
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			collect(frame.getJMenuBar().getMenu(i), items);
		}
		for (JMenuItem item : items) {
			// invokeAndWait runs each click on the event dispatch thread and waits, so every
			// action has finished before the windows are inspected; dialogs they open are closed
			// by the watcher.
			SwingUtilities.invokeAndWait(item::doClick);
		}
		// The mode items open further main windows; the widgets open in the newest one.
		List<Class<?>> opened = new ArrayList<>();
		boolean importWindow = false;
		for (Window w : Window.getWindows()) {
			// Any visible ImportWindow among all open windows satisfies the check.
			importWindow |= w instanceof ImportWindow && w.isVisible();
			if (w instanceof ViewerFrame) {
				for (JInternalFrame f : ((ViewerFrame) w).getDesktop().getAllFrames()) {
					if (f instanceof ContentFrame && ((ContentFrame) f).getContent() != null) {
						opened.add(((ContentFrame) f).getContent().getClass());
					}
				}
			}
		}
		assertTrue(importWindow);
		assertTrue(opened.contains(SystemWidget.class));
		assertTrue(opened.contains(SessionView.class));
		assertTrue(opened.containsAll(Arrays.asList(ConsoleWidget.class, LwrsWidget.class, VolumeWellTopManagerWidget.class,
				StackProfileCompositeWidget.class, StackingVelocityPickerWidget.class, Java2D_EnsembleSnapshotViewerWidget.class,
				KrigingTestWidget.class, JavaSeisViewerWidget.class, ProjectBrowser.class, PickHistogramWidget.class,
				DelayTimeModelProfileWidget.class, SolutionStacksWidget_DelayTime.class)));
	}

	@Test
	public void statusRowShowsTheFreeMemory() {
		MemoryMonitorPanel status = new MemoryMonitorPanel(1);
		// Calling actionPerformed directly with the timer as source does one refresh without
		// waiting for the timer to fire.
		status.actionPerformed(new ActionEvent(status.refreshTimer, 0, null));
		Color shown = status.labels.get(0).getForeground();
		assertTrue(shown.equals(Color.blue) || shown.equals(Color.red));
		// The timer is stopped so it does not keep refreshing the panel after the test.
		status.refreshTimer.stop();
	}

	@Test
	public void stackTraceTableShowsTheExceptionsFrames() {
		Exception ex = new Exception();
		StackTraceTableModel model = new StackTraceTableModel(ex);
		assertEquals(ex.getStackTrace().length, model.getRowCount());
		// Row 0 is the frame where the exception was created, so column 3 must hold this test
		// method's name.
		assertEquals("stackTraceTableShowsTheExceptionsFrames", model.getValueAt(0, 3));
		assertEquals(ex.getStackTrace()[0].getClassName(), model.getValueAt(0, 0));
		// Asking for the row one past the end returns "" instead of throwing.
		assertEquals("", model.getValueAt(model.getRowCount(), 0));
	}

	@Test
	public void dialogsReturnWhatTheUserChose() {
		ChoiceDialog choice = new ChoiceDialog(Orientation.Vertical, null, "t", "x", "y", "z");
		// Buttons follow the order of the choices, so clicking the third one sets index to 2.
		choice.buttons.get(2).doClick();
		assertEquals(2, choice.index);

		OkCancelDialog okCancel = new OkCancelDialog();
		okCancel.chooser.selectIndex(1);
		// Cancel leaves confirmed false; OK then sets it and stores the chosen entry as the
		// current state.
		okCancel.cancelButton.doClick();
		assertFalse(okCancel.confirmed);
		okCancel.okButton.doClick();
		assertTrue(okCancel.confirmed);
		assertEquals(ChoiceKind.values()[1], AppContext4.getInstance().currentState());

		ReserveDialog reserve = new ReserveDialog();
		reserve.modeSelector.selectIndex(1);
		reserve.valueField.setText("7000");
		// OK stores the selected mode and the parsed value in the shared AppContext4.
		reserve.okButton.doClick();
		assertEquals(ComputeMode.values()[1], AppContext4.getInstance().getComputeMode());
		assertEquals(7000.0, AppContext4.getInstance().getReserve(), 0);
		// A value of 50 is stored as 100.
		reserve.valueField.setText("50");
		reserve.okButton.doClick();
		assertEquals(100.0, AppContext4.getInstance().getReserve(), 0);

		// InputDialog stops at its hidden layout constraint before it wires its buttons.
		InputDialog input = new InputDialog(null);
		// The listener is called directly with okButton as source, as a click would have done.
		input.actionPerformed(new ActionEvent(input.okButton, 0, null));
		assertTrue(AppContext.get().confirmed);
	}

	@Test
	public void tabHeaderShowsItsTitleAndItsButtonClosesTheTab() {
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("one", new JPanel());
		tabs.addTab("two", new JPanel());
		TabHeaderPanel header = new TabHeaderPanel(tabs);
		tabs.setTabComponentAt(0, header);
		assertEquals("one", ((TabTitleLabel) header.getComponent(0)).getText());
		((TabCloseButton) header.getComponent(1)).doClick();
		assertEquals(1, tabs.getTabCount());
		assertEquals("two", tabs.getTitleAt(0));
	}

	@Test
	public void thumbnailStripHighlightsTheSelectedPage() {
		CardTabPanel cards = new CardTabPanel();
		cards.addTab(WorkspacePage.Profile, new JPanel(), "p");
		cards.addTab(WorkspacePage.Diagram, new JPanel(), "d");
		cards.select(1);
		ThumbnailStripPanel strip = new ThumbnailStripPanel(cards);
		// The strip is given a fixed size so paintComponent has an area to draw into the image.
		strip.setSize(200, cards.tabHeight);
		BufferedImage image = new BufferedImage(200, cards.tabHeight, BufferedImage.TYPE_INT_RGB);
		strip.paintComponent(image.getGraphics());
		// The second thumbnail starts one tab height plus 5 pixels from the left; with tabHeight
		// 30 that is x 35, and the pixel at x 36, y 1 must be pink because page 1 is selected.
		int second = cards.tabHeight + 5;
		assertEquals(Color.PINK.getRGB(), image.getRGB(second + 1, 1));
		// Painting also records where each tab sits: the second tab's gap is two pixels less than
		// its start.
		assertEquals(second - 2, cards.tabs.get(1).gap);
	}

	/**
	 * Returns the first WindowMenu in the menu bar, or null when there is none.
	 */
	static WindowMenu windowMenu(ViewerFrame main) {
		for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
			if (main.getJMenuBar().getMenu(i) instanceof WindowMenu) {
				return (WindowMenu) main.getJMenuBar().getMenu(i);
			}
		}
		return null;
	}

	static void collect(JMenu menu, List<JMenuItem> items) {
		// The window menu is skipped, so its arrange and close items never run here and the
		// widgets opened by the other items stay on the desktop for the check that follows.
		if (menu instanceof WindowMenu) {
			return;
		}
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu) {
				// Submenus are walked recursively, so only leaf items are collected and clicked.
				collect((JMenu) c, items);
			} else if (c instanceof JMenuItem) {
				items.add((JMenuItem) c);
			}
		}
	}
}
