/*
 * Stand-in for Nokia's com.nokia.mid.ui.TextEditorListener (Series 40 UI API), which no registry
 * serves: told by a TextEditor that something changed, as a number. The sources implement only
 * inputAction and test the number with literals (5 and 7: content and caret changed); the
 * stand-in TextEditor reports 5 after an edit is accepted.
 */
package com.nokia.mid.ui;

public interface TextEditorListener {
    void inputAction(TextEditor editor, int action);
}
