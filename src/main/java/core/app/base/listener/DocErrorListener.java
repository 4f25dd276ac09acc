package core.app.base.listener;

/** Takes the result code of a document import (the SaveFileToPrint tags). */
public interface DocErrorListener {
  void handleDocError(int errorCode);
}
