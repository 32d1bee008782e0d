/*
 * Describes each board color as a set of six image paths: normal, selected, bomb buff, lock, key
 * and bomb line. Each path is read back through its getter. LevelTargetType reads the normal
 * picture of each constant while it initializes, so these constants are the shared source of color
 * artwork.
 */
package com.evvebex.g.flm.data.type;

/**
 * 元素的颜色类型，包括锁，解锁钥匙，炸弹buff等
 * 
 * 
 */
public enum ElemColorType {
	/**
	 * Arguments follow constructor order, so a path put in the wrong slot shows the wrong image
	 * without any error.
	 */
	Color1("dialog/chengse.png", "dialog/chengse1.png", "dialog/chengse2.png",
			"dialog/chengsuo.png", "dialog/chengyaosi.png",
			"dialog/chengse-guangxiao.png"), Color2("dialog/hongse.png",
			"dialog/hongse1.png", "dialog/hongse2.png", "dialog/hongsuo.png",
			"dialog/hongyaosi.png", "dialog/hongse-guangxiao.png"), Color3(
			"dialog/huangse.png", "dialog/huangse1.png",
			"dialog/huangse2.png", "dialog/huangsuo.png",
			"dialog/huangyaosi.png", "dialog/huangse-guangxiao.png"), Color4(
			"dialog/lanse.png", "dialog/lanse1.png", "dialog/lanse2.png",
			"dialog/lansuo.png", "dialog/lanyaosi.png",
			"dialog/lanse-guangxiao.png"), Color5("dialog/lvse.png",
			"dialog/lvse1.png", "dialog/lvse2.png", "dialog/lvsuo.png",
			"dialog/lvyaosi.png", "dialog/lvse-guangxiao.png"), Color6(
			"dialog/fense.png", "dialog/fense1.png", "dialog/fense2.png",
			"dialog/zisuo.png", "dialog/ziyaosi.png",
			"dialog/fense-guangxiao.png");
	/**
	 * The fields are package-private and not final, so code in this package can reassign them, and
	 * the getters return whatever value is current.
	 */
	String normalPic;
	String selectedPic;
	String bombBuffPic;
	String lockPic;
	String keyPic;
	String bombLine;

	ElemColorType(String normalPic, String selectedPic, String bombBuffPic,
			String lockPic, String keyPic, String bombLine) {
		this.normalPic = normalPic;
		this.selectedPic = selectedPic;
		this.bombBuffPic = bombBuffPic;
		this.lockPic = lockPic;
		this.keyPic = keyPic;
		this.bombLine = bombLine;
	}

	public final String getNormalPic() {
		return normalPic;
	}

	public final String getSelectedPic() {
		return selectedPic;
	}

	public final String getBombBuffPic() {
		return bombBuffPic;
	}

	public final String getKeyPic() {
		return keyPic;
	}

	public final String getLockPic() {
		return lockPic;
	}

	public final String getBombLine() {
		return bombLine;
	}
}
