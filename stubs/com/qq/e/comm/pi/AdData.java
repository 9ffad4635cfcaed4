// Stand-in for the GDT ad SDK's AdData (com.qq.e.comm.pi): what an ad shows.
package com.qq.e.comm.pi;

public interface AdData {
  int getAdPatternType();
}
