package unnamed;

final class CacheNode
{

    int x;
    int y;
    int size;
    CacheNode next;//Bể kết nối bằng các nút với nhau

    CacheNode(CacheSource cachesource)
    {
    }
}
