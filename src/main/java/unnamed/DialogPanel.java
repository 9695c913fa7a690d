package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 自訂提示框，包含中間按鈕清單、游標和底部兩個按鈕。
 */
public final class DialogPanel {
	
	/** 按鈕清單 */
	private Sprite[] buttons;
	
	/** 游標圖示 */
	private Sprite header;
	
	/** 對話框左下角按鈕， a Sprite object. */
	private Sprite leftIcon;
	
	/** 對話框右下角按鈕， a Sprite object. */
	private Sprite rightIcon;
	
	/** 對話框外框顏色，a hex value. */
	private int borderColor;
	
	/** 對話框外框填滿顏色，a hex value. */
	private int fillColor;
	
	/** 選擇的索引值 */
	private int selected;
	
	/** 對話框外框寬度，以像素為單位 */
	private int borderWidth;
	
	/** 對話框物件排列 */
	private boolean laidOut;

	/** Set x-coordinate of the popup. */
	private int panelX;

	/** Set y-coordinate of the popup. */
	private int panelY;

	/** Set the total width / length of the popup. */
	private int panelW;

	/** Set the total height of the popup. */
	private int panelH;

	/** Set x-coordinate of the left button. */
	private int leftX;

	/** Set y-coordinate of the left button. */
	private int leftY;

	/** Set x-coordinate of the right button. */
	private int rightX;

	/** Set y-coordinate of the right button. */
	private int rightY;

	/** Set the horizontal margin of the popup. */
	private int padX;

	/** Set the bottom margin of the popup. */
	private int padBottom;

	/** Set the right margin of the popup. */
	private int padRight;

	/** Set the bottom-right margin of the popup. */
	private int padRightBottom;

	/** X-coordinate of the inner rectangle. */
	private int listX;

	/** Y-coordinate of the inner rectangle. */
	private int listY;

	/** Horizontal inset of the inner rectangle. */
	private int listInset;

	/** Top margin of the inner rectangle. */
	private int listTop;

	/** Bottom margin of the inner rectangle. */
	private int listBottomGap;

	/** Width of the inner rectangle. */
	private int listW;

	/** Height of the inner rectangle. */
	private int listH;

	/** Starting y-coordinate of the items list. */
	private int listItemsY;
	
	/** X-coordinate of the cursor. */
	private int cursorX;

	/** Gap between the cursor and the widest item. */
	private int cursorGap;

	/** Gap between each item. */
	private int itemGap;

	/**
	 * Dimming layer: one ARGB int per screen pixel, black at alpha 0xCC, about 80% opacity.
	 */
	private int[] overlayPixels;

	/** Constructor as controller class. */
	public DialogPanel(Sprite[] buttons, Sprite header, Sprite leftIcon,
			Sprite rightIcon) {
		
		this.buttons = buttons;
		this.header = header;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		laidOut = false;
		borderWidth = 1;
		selected = 0;

		// Metrics
		borderColor = 0x77788A;
		fillColor = 0x212236;
		panelW = 150;
		panelH = 160;
		padX = 4;
		padBottom = 2;
		padRight = 3;
		padRightBottom = 2;
		listInset = 3;
		listTop = 3;
		listBottomGap = 4;
		cursorGap = 9;
		itemGap = 4;

		// Background overlay preallocation
		overlayPixels = new int[TaskThread.screenWidth * TaskThread.screenHeight];
		// Sized from screenWidth and screenHeight at construction. For example, a 240 x 320 screen needs
		// 76,800 ints.
		for (int i = 0; i < overlayPixels.length; i++) {
			overlayPixels[i] = 0xCC000000;
		}
	}

	/**
	 * Notifies the panel about the currently highlighted list item. The value
	 * must be within the range of the visible item list.
	 * 通知面板目前突出顯示的列表項。值必須位於可見項目清單的範圍內。
	 */
	public final void setSelected(int index) {
		// The index is not range-checked here. The cursor row is simply computed from it.
		selected = index;
	}

	/**
	 * Called every frame. Positions and dimensions are computed only in the
	 * first call.
	 */
	public final void paint(Graphics g) {

		// Layout is computed on the first paint only, so later changes to screen size or sprites
		// are not picked up.
		if (!laidOut) {

			laidOut = true;
			// Panel 物件(內容物配置)
			panelX = (TaskThread.screenWidth - panelW) / 2;
			// With panelW 150, panelX is (screenWidth - 150) / 2, which centres the panel.
			panelY = (TaskThread.screenHeight - panelH) / 2;

			// 對話框按鈕
			leftX = panelX + padX - leftIcon.getAnchorX();
			leftY = panelY + panelH - padBottom - leftIcon.getHeight() - leftIcon.getAnchorY();
			rightX = panelX + panelW - padRight - rightIcon.getWidth() - rightIcon.getAnchorX();
			rightY = panelY + panelH - padRightBottom - rightIcon.getHeight() - rightIcon.getAnchorY();

			// listW is 150 - 6 = 144, so listX is panelX + 3.
			listW = panelW - (listInset << 1);
			listH = panelH - leftIcon.getHeight() - listTop - listBottomGap;
			listX = panelX + (panelW - listW) / 2;
			listY = panelY + listTop;

			if ((buttons != null) && (buttons.length != 0)) {

				// 按鈕排列
				listItemsY = panelY + (panelH - ((buttons.length * buttons[0].getHeight()) + ((buttons.length - 1) * itemGap))) / 2;
				int largest = 0;
				int item = 0;

				// 在可視範圍取得最寬的按鈕
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].getWidth() > largest) {
						largest = buttons[i].getWidth();
						item = i;
					}
				}

				// 設定游標位置
				cursorX = panelX + (panelW - buttons[item].getWidth()) / 2 - cursorGap - header.getWidth();
			}
		}

		// 畫面元素繪製
		g.setClip(0, 0, TaskThread.screenWidth, TaskThread.screenHeight);
		// processAlpha true blends the layer over the frame already drawn.
		g.drawRGB(overlayPixels, 0, TaskThread.screenWidth, 0, 0, TaskThread.screenWidth, TaskThread.screenHeight, true); // 環境背景
		g.setColor(borderColor);
		// This order gives a borderColor panel, a 1-pixel fillColor outline around the list area,
		// and borderColor inside it.
		g.fillRect(panelX, panelY, panelW, panelH); // Border		
		g.setColor(fillColor);
		g.fillRect(listX, listY, listW, listH);
		g.setColor(borderColor);
		g.fillRect(listX + borderWidth, listY + borderWidth, listW - (borderWidth << 1), listH - (borderWidth << 1));

		// 對話框主要按鈕
		if (leftIcon != null) {
			leftIcon.draw(g, leftX, leftY, 0);
		}
		if (rightIcon != null) {
			rightIcon.draw(g, rightX, rightY, 0);
		}

		// 對話框按鈕
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				// Each row is centred horizontally and spaced by buttons[0] height plus itemGap.
				buttons[i].draw(g, panelX + (panelW - buttons[i].getWidth()) / 2,
						listItemsY + (buttons[0].getHeight() + itemGap) * i,
						0);
			}
		}

		// 游標
		if (header != null) {
			// The cursor uses the same row formula as the buttons, so it needs a non-empty buttons
			// array.
			header.draw(g, cursorX, listItemsY + (buttons[0].getHeight() + itemGap) * selected, 0);
		}
	}
}
