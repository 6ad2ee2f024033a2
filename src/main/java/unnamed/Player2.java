/*
 * Interface for controlling playback, where every call except release can throw NetworkException.
 */
package unnamed;

/**
 * 재생을 제어하기 위한 인터페이스입니다.
 */
public interface Player2 {
   /**
    * 재생을 시작합니다. 에러시 네트워크 예외 발생
    */
   public void start() throws NetworkException;
   /**
    * 재생을 완전히 멈춥니다. 에러시 네트워크 예외 발생
    */
   public void stop() throws NetworkException;
   /**
    * 재생을 일시중지합니다. 에러시 네트워크 예외 발생
    */
   public void pause() throws NetworkException;
   /**
    * 소리를 끄거나 켭니다.
    * 에러시 네트워크 예외 발생
    */
   public void setMuted(boolean b) throws NetworkException;
   public void release();
}
