package com.zenberix.scanditsdk.internal;

import com.zenberix.scanditsdk.interfaces.ScanSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the tracking logic needed to filter valid
 * results for a barcode scanner.
 * */
public class CodeTracker implements ScanSession {
	/**
	 * windowMillis -1 turns off pruning, so history keeps every accepted code. lockoutMillis -1
	 * rejects any repeat of a code still in history.
	 */
	private int windowMillis;
	private int lockoutMillis;

	private boolean done;
	private boolean ready;

	private int frameWidth;
	private int frameHeight;

	private ArrayList<Code> currentCodes;
	private ArrayList<Code> history;

	/**
	 * Initialize a CodeTracker with a given running window.
	 *
	 * @param windowMillis  time span in milliseconds of the reporting window.
	 */
	public CodeTracker(int windowMillis) {
		this.windowMillis = 0;
        this.lockoutMillis = 0;
        done = false;
        ready = false;

        history = new ArrayList<Code>();
        currentCodes = new ArrayList<Code>();

		this.windowMillis = windowMillis;
		this.reset();
	}

	/**
	 * Clears history, current codes and flags; the frame size is kept.
	 */
	void reset() {
		this.clearCodes();
		this.done = false;
		this.ready = false;
	}

	public void setFrameSize(int width, int height) {
		this.frameWidth = width;
		this.frameHeight = height;
	}

	public int getFrameWidth() {
		return this.frameWidth;
	}

	public int getFrameHeight() {
		return this.frameHeight;
	}

	/**
	 * Invalid codes always pass into currentCodes. Valid ones pass only when trackCode accepts
	 * them, and trackCode adds them to history.
	 */
	public void update(List<Code> codes) {
		long time = System.currentTimeMillis();
		if (windowMillis != -1) {
			// Example: windowMillis 2000 at time 10000 keeps only entries stamped at 8000 or
			// later.
			pruneOld(time - windowMillis);
		}

		this.currentCodes.clear();
		for (Code code : codes) {
			boolean valid = code.isValid();
			if (!valid || (valid && this.trackCode(code, time))) {
				this.currentCodes.add(code);
			}
		}
	}

	private void pruneOld(long since) {
		ArrayList<Code> newHistory = new ArrayList<Code>();
		for (Code code: this.history) {
			if (code.getTimestamp() >= since) {
				newHistory.add(code);
			}
		}
		this.history = newHistory;
	}

	private boolean trackCode(Code newCode, long now) {
		for (Code oldCode : this.history) {
			if (newCode.matches(oldCode)) {
				if (this.lockoutMillis == -1) {
					return false;
				}
				// A match still inside the lockout rejects the code. Example: lockout 500, old
				// code at 1000: at 1400, 900 < 1000 rejects it; at 1600, 1100 does not, so that
				// match no longer blocks.
				if (now - this.lockoutMillis < oldCode.getTimestamp()) {
					return false;
				}
			}
		}

		this.history.add(newCode);
		return true;
	}

	/**
	 * Returns the highest-ranked code of the latest update.
	 * @return the best code, or null if no code has a rank above zero.
	 */
	public Code getBestCode() {
		// The strict > keeps the first code on a rank tie, and a code with rank zero is never
		// chosen.
		int rank = 0;
		int best = -1;

		for (int i = 0; i < this.currentCodes.size(); i++) {
			Code code = this.currentCodes.get(i);
			int codeRank = code.getRank();
			if (codeRank > rank) {
				rank = codeRank;
				best = i;
			}
		}

		Code ret = null;
		if (best >= 0) {
			ret = this.currentCodes.get(best);
		}

		return ret;
	}

    /**
     * Returns the list of all {@link Code Code} objects that are validated in the
     * latest iteration.
     *
     * @return a list of valid {@link Code Code} objects.
     */
    public List<Code> getValidCodes() {
    	List<Code> res = new ArrayList<Code>();
    	for (Code code: this.currentCodes) {
    		if (code.isValid()) {
    			res.add(code);
			}
		}
    	return res;
    }

	public boolean isDone() {
		return this.done;
	}

	public boolean isReady() {
		return this.ready;
	}

	public void clearFlags() {
		this.ready = false;
		this.done = false;
	}

    /**
     * Returns whether any of the current codes is valid.
     * @return true if at least one current code holds valid data.
     */
	public boolean hasValidCode() {
		for (Code code:this.currentCodes) {
			if (code.isValid())
				return true;
		}
		return false;
	}

	/**
	 * Clearing history as well lets codes seen before be reported again at once.
	 */
	public void clearCodes() {
		this.history.clear();
		this.currentCodes.clear();
	}

	public void setWindowMillis(int windowMillis) {
        this.windowMillis = windowMillis;
	}

	public void setLockoutMillis(int lockoutMillis) {
        this.lockoutMillis = lockoutMillis;
	}
}
