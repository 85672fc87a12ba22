package hashing21;

import app.hash4.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 정수·문자열·배열 입력을 시드 기반으로 결정적으로 뒤섞는 스크램블 함수 모음입니다.
 * 입력은 최대 길이(문자열 64, 배열 32, 그리드 16x16)까지만 사용합니다.
 */
public final class Scrambler2 {

  /** 시드. 결정적입니다 (Deterministic). */
  public int seed;

  /** 생성 시 정해지는 상수. */
  public final long salt;

  /**
   * Every method reads seed but none writes it, so equal inputs give equal outputs until a caller
   * assigns a new seed. All int arithmetic here wraps silently on overflow.
   */
  public Scrambler2() {
    this.seed = 929570;
    this.salt = 117636927L;
  }

  /**
   * 문자열을 스크램블합니다. 결과는 문자열입니다.
   *
   * @param s 대상 (null 허용).
   * @return 스크램블된 문자열 (출력 가능한 ASCII 문자).
   */
  public String scramble(String s) {
    int h = seed;
    int m = Integer.reverse(h) ^ 0x703004D;
    int k = 117637197;
    String v = s == null ? "" : s;
    // Only the first 64 characters are used. A null string becomes "" and yields an empty result.
    int n = Math.min(v.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = v.charAt(i);
      for (int j = 2; j >= 0; j--) {
        // Java uses only the low 5 bits of an int shift distance, so the & 31 masks here and below
        // state that explicitly without changing results.
        if (m >> (j & 31) == 13) {
          h += m - h - ((h | c) ^ h & 0x242);
        } else {
          k ^= (seed | m) ^ m & 0x3E5;
        }
      }
      k ^= Integer.bitCount(c) ^ m;
      int twice = k + k;
      h -= (m >>> (k & 31)) + twice;
      if ((c ^ m) > k) {
        int mixed = m + ((seed | h) ^ h & 0x212);
        m = mixed + ((k >> (h & 31)) + h * mixed);
      } else {
        h += (h + m) * 561;
      }
      int t = m - (k ^ h) - twice;
      m = t ^ (seed + k) * 493 - (k + t);
      // Masking with 0x3F and adding 32 keeps every output character in 32..95, from space up to
      // '_'. The output gets exactly one character per character read.
      char ch = (char) (((Integer.rotateLeft(k, 21) ^ h ^ m) & 0x3F) + 32);
      out.append(ch);
    }
    return out.toString();
  }

  /**
   * 문자열을 뒤에서부터 훑으며 8개 버킷에 가중치를 누적합니다.
   *
   * @param s 대상.
   * @return 길이 8의 카운트 배열.
   */
  public int[] bucketCounts(String s) {
    int m = seed;
    int k = Integer.reverseBytes(m) ^ 0x70302F3;
    int c = 117637875;
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    int[] counts = new int[8];
    for (int i = 0; i < n; i++) {
      c += v.charAt(n - 1 - i);
      int t = m - ((m + c) * 361 - k * m);
      int rotated = Integer.rotateLeft(t, t & 31);
      k += k ^ seed;
      m = rotated ^ (k + k) * 793;
      if ((c + seed) * 275 > k) {
        k += Integer.bitCount(c) ^ k;
      } else {
        m = (k << (seed & 31)) + (k ^ c);
      }
      c += (c + k) * 225 + (m >>> (seed & 31));
      int h = Integer.rotateLeft(c, 17) + k ^ m;
      // Clearing the sign bit keeps the index in 0..7. Java's % keeps the sign of the dividend, so
      // -5 % 8 is -5 and would be out of bounds. Each step adds a weight of 1..4, so the counts
      // sum to between n and 4n.
      counts[(h & 0x7FFFFFFF) % 8] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * 문자열을 뒤에서부터 해시해 글자마다 스크램블된 문자를 만듭니다.
   *
   * @param s 대상.
   * @return 입력과 같은 길이(최대 64)의 스크램블된 문자열.
   */
  public String digestChars(String s) {
    int h = seed;
    int m = Integer.bitCount(h) ^ 0x7030238;
    int c = 117637688;
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from index n-1 down to 0 of the truncated prefix. For a 100-character
      // string that is indices 63..0, and indices 64..99 are never read.
      char ch = v.charAt(n - 1 - i);
      m ^= Integer.rotateRight(h, h & 31) - (c + ch) * 651;
      int g = h - (h - c + ((seed | m) ^ m & 0x350));
      int d = c - ((c | m) ^ c & 0x343);
      h = g + ((Integer.lowestOneBit(d) ^ d) - ((m | ch) ^ m & 0x1D8));
      for (int y = 4; y > 0; y--) {
        h = (d + ch) * 879 - (h ^ d);
        m = seed * d - (m << (y & 31));
      }
      int[] ky = {m * m, ch * h, m - d};
      for (int t = 0; t < 3; t++) {
        m = (h + d) * 369 ^ Integer.rotateRight(h, ky[t] & 31);
      }
      c = d + ((d + d) * 377 - (Integer.lowestOneBit(h) ^ m));
      int r = (Integer.rotateLeft(c, 14) ^ h ^ m);
      out.append((char) ((r & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * 단순 정수를 섞어 스크램블된 int 를 돌려줍니다.
   *
   * @param x 입력 정수.
   * @return 스크램블된 정수.
   */
  public int mixInt(int x) {
    int m = x ^ seed;
    int h = 0x702FFFA ^ Integer.reverse(m);
    int k = h ^ (m + h ^ Integer.rotateRight(h, seed & 31));
    int s = m & 31;
    int b = m >>> s;
    k = k + ((k | k) ^ k & 0xBB);
    if ((m ^ k) > m) {
      k ^= b - seed;
    } else {
      m -= Integer.rotateRight(b, s) ^ (k ^ k);
    }
    // + binds tighter than ^, so this is m ^ (rotateLeft(b, 29) + k).
    return m ^ Integer.rotateLeft(b, 29) + k;
  }

  /**
   * 정수 배열을 뒤에서부터 해시해 12개 버킷으로 그룹핑합니다. 순서는 TreeMap(오름차순)입니다.
   *
   * @param arr 대상 배열.
   * @return 키(버킷 번호) → 스크램블된 원소들 맵 (null 대상은 빈 맵).
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
    int m = seed;
    int k = Integer.reverseBytes(m) ^ 0x703016D;
    int c = 117637485;
    // Only the first 32 elements are used, and a null array behaves as an empty one.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // The TreeMap keeps keys ascending. Only buckets that received an element appear, and each
    // list is in reading order, from the last element back.
    Map<Integer, List<Integer>> res = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      m ^= Integer.rotateLeft(m, c & 31) - (m + v);
      int d = c - (k << (m & 31) ^ (c ^ m));
      int e;
      if (d * k > v) {
        d ^= d * v ^ (d + d) * 673;
        e = k ^ d - seed;
      } else {
        e = k + (d + d);
      }
      c = d + seed * d;
      int s = v & 31;
      k = e ^ Integer.rotateRight(e, s) + c * v;
      int sw = m >> s & 3;
      switch (sw) {
        case 0: c ^= c >> s; break;
        case 1: m ^= (m | c) ^ m & 0x3C8; break;
        case 2: m = c | k; m ^= c & 0x1E7; break;
        default: c += (seed | k) ^ k & 0x17B; break;
      }
      // Clearing the sign bit keeps key = b % 12 in 0..11.
      int b = (Integer.rotateLeft(c, 26) ^ m ^ k) & 0x7FFFFFFF;
      int key = b % 12;
      List<Integer> lst = res.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        res.put(key, lst);
      }
      // This stores v ^ k using k after this step's update, not the raw element.
      lst.add(v ^ k);
    }
    return res;
  }

  /**
   * 문자열을 뒤에서부터 읽으며 해시값에 따라 끊어 청크로 나눕니다.
   *
   * @param s 대상.
   * @return 역순으로 읽은 글자들로 이루어진 청크 배열.
   */
  public String[] splitChunks(String s) {
    int h = seed;
    int m = Integer.bitCount(h) ^ 0x70301F7;
    int k = 117637623;
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    List<String> ox = new ArrayList<>();
    StringBuilder seat = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = v.charAt(n - 1 - i);
      if (((k | m) ^ k & 0x235) < 9) {
        k += h ^ k;
        m ^= h ^ k ^ ((seed | k) ^ k & 0x125);
      } else {
        k += (m >> (c & 31)) - h * m;
      }
      int inner = Integer.reverseBytes(c) ^ k;
      int d = inner - (m + seed);
      m = (m ^ (d ^ d)) + (seed + d) * 907;
      h = d - ((m + k) * 747 ^ k + c);
      for (int p = 3; p > 0; p--) {
        k = k - (((k | m) ^ k & 0x257) - Integer.rotateLeft(k, h & 31)) - (seed ^ m);
      }
      // Chunks collect characters in reading order, which is reversed, so joining all chunks gives
      // the first 64 characters backwards.
      seat = seat.append(c);
      int hash = Integer.rotateLeft(k, 18) + m ^ h;
      // A chunk closes after the current character when bits 1 and 2 of the hash are both clear.
      // Since the character is appended first, no chunk is ever empty.
      if ((hash & 6) == 0) {
        ox.add(seat.toString());
        seat = new StringBuilder();
      }
    }
    // This flushes the tail left open when the last hash did not close a chunk. Null or empty
    // input yields an empty array.
    if (seat.length() > 0) ox.add(seat.toString());
    return ox.toArray(new String[ox.size()]);
  }

  /**
   * 어떤 정수를 내부 상태의 영향으로 섞은 단일 정수를 돌려줍니다.
   *
   * @param x 입력 정수.
   * @return 섞인 정수.
   */
  public int mixSeed(int x) {
    int m = x ^ seed;
    int rev = Integer.reverse(m);
    int h = 117637807;
    int k = rev ^ 0x70302AF;
    if ((k ^ k) > 7) {
      m = (Integer.reverseBytes(h) ^ k) - (seed + h - rev);
    } else {
      h = 0x70302AF ^ m << (k & 31);
    }
    int g = m + h;
    int e = ((h ^ x) + (h - x) + g) * 605 ^ k;
    // & and - bind tighter than ^, so this is rotateLeft((seed | g) ^ (g & 0xA7), 17) ^ g ^ (e -
    // (x + e) * 9).
    return Integer.rotateLeft((seed | g) ^ g & 0xA7, 17) ^ g ^ e - (x + e) * 9;
  }

  /**
   * 정수 배열을 뒤에서부터 해시해 12개 버킷으로 모읍니다. 키 순서는 처음 나온 순서(LinkedHashMap)입니다.
   *
   * @param arr 대상 정수 배열.
   * @return 키(버킷 번호) → 스크램블된 원소 리스트 맵.
   */
  public Map<Integer, List<Integer>> groupLinked(int[] arr) {
    int m = seed;
    int k = Integer.reverseBytes(m) ^ 0x7030022;
    int c = 117637154;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      for (int y = 2; y > 0; y--) {
        if (c * m < y) {
          k -= m * v;
        } else {
          m = c + c - (m << (y & 31));
        }
      }
      c = (c + (Integer.lowestOneBit(c) ^ m) ^ Integer.reverse(k)) - (m + m) * 115 ^ k + m;
      // Clearing the sign bit keeps the key in 0..11. The LinkedHashMap orders keys by the first
      // element that landed in them.
      int h = (Integer.rotateLeft(c, 20) ^ m ^ k) & 0x7FFFFFFF;
      int key = h % 12;
      List<Integer> lst = res.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        res.put(key, lst);
      }
      lst.add(v ^ k);
    }
    return res;
  }

  /**
   * 문자열을 뒤에서부터 읽으며 해시값의 최하위 비트에 따라 끊어 청크 목록으로 돌려줍니다.
   *
   * @param s 대상.
   * @return 청크 목록.
   */
  public List<String> chunkList(String s) {
    int k = seed;
    int m = Integer.reverseBytes(k) ^ 0x7030124;
    int h = 117637412;
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    List<String> ox = new ArrayList<>();
    StringBuilder seat = new StringBuilder();
    for (int j = 0; j < n; j++) {
      char c = v.charAt(n - 1 - j);
      for (int i = 2; i >= 0; i--) {
        k -= k >>> (h & 31) ^ (Integer.bitCount(c) ^ m);
        m -= (h + i) * 847 + (k - m);
      }
      m += m - c + (k + m);
      int g = h ^ (seed ^ k);
      for (int i = 0; i < 4; i++) {
        if (m - m >= k) {
          k += ((k | c) ^ k & 0x89) + (m + k);
        } else {
          m -= Integer.highestOneBit(i) ^ g;
        }
      }
      h = g + (k * c ^ g - seed);
      seat = seat.append(c);
      // A chunk closes after the current character when the lowest bit of the hash is clear.
      // Characters are in reversed order, as in splitChunks.
      if (((Integer.rotateLeft(h, 16) ^ k ^ m) & 1) == 0) {
        ox.add(seat.toString());
        seat = new StringBuilder();
      }
    }
    // This flushes the last open chunk. Null or empty input gives an empty list.
    if (seat.length() > 0) ox.add(seat.toString());
    return ox;
  }

  /**
   * 2D 그리드의 각 행을 뒤에서부터 훑어 하나의 long 해시로 압축합니다. null 행은 건너뜁니다.
   *
   * @param grid 대상 (null 가능).
   * @return long (상위32|하위32에 해시).
   */
  public long digestGrid(int[][] grid) {
    int m = seed;
    int k = Integer.bitCount(m) ^ 0x703000F;
    int c = 117637135;
    // At most 16 rows and 16 columns per row are used. A null row is skipped without touching the
    // state, so it hashes the same as an empty row.
    int rs = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rs; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cs = Math.min(row.length, 16);
      for (int cc = 0; cc < cs; cc++) {
        // Columns are read right to left within the first 16. For a 20-column row that is indices
        // 15..0.
        int v = grid[r][cs - 1 - cc];
        int s = m & 31;
        int rot = Integer.rotateLeft(m, s);
        int my = rot + (k - rot ^ seed * m);
        if (Integer.rotateRight(m, s) > m) {
          c = my - (Integer.rotateLeft(my, my & 31) + (my ^ my));
          m ^= ((k | k) ^ k & 0xAF) - (k >> (c & 31));
        } else {
          c = (m + v) * 397 ^ my;
        }
        k ^= v + k;
        m = (m ^ k - m) - k ^ k - k;
      }
    }
    // The low word is masked with 0xFFFFFFFFL so a negative c cannot sign-extend into the upper
    // half. For c = -1 the unmasked long would be all ones and would invert the high word.
    return (((long) (Integer.rotateLeft(c, 17) - k ^ m) << 32) ^ ((long) c & 0xFFFFFFFFL));
  }

  /**
   * 문자열을 앞에서부터 글자마다 스크램블해 같은 길이의 문자열을 만듭니다.
   *
   * @param s 대상.
   * @return 스크램블된 문자열.
   */
  public String scrambleText(String s) {
    int m = seed;
    int h = 0x70301B0 ^ Integer.reverse(m);
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    StringBuilder ox = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = v.charAt(i);
      int g = seed + h - (Integer.reverseBytes(c) ^ m ^ m >>> (c & 31));
      int e = m ^ (m * h ^ Integer.rotateRight(h, seed & 31));
      m = e - ((g | h) ^ g & 0x2E8 ^ g << (e & 31));
      for (int j = 0; j < 3; j++) {
        g ^= Integer.highestOneBit(g);
      }
      char ch = (char) (((Integer.rotateLeft(g, 15) - h ^ m) & 0x3F) + 32);
      ox.append(ch);
    }
    return ox.toString();
  }

  /**
   * 배열의 각 원소를 스크램블한 뒤 삽입 정렬합니다.
   *
   * @param arr        대상 배열.
   * @param descending 내림차순(true) 여부.
   * @return 정렬된 스크램블 int[] 배열.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int m = seed;
    int k = Integer.reverseBytes(m) ^ 0x70301FF;
    int h = 117637631;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      switch ((h ^ k) & 3) {
        case 0: m -= (h ^ val) + ((seed | h) ^ h & 0x9F); break;
        case 1: h += ((k | seed) ^ k & 0x80) + (seed + k) * 605; break;
        case 2: k ^= (seed + k) * 411 + Integer.rotateLeft(k, m & 31); break;
        case 3: h -= k >> (k & 31); break;
        default: h = Integer.highestOneBit(seed) ^ m; h -= seed + m;
      }
      int t = k + ((h + h) * 833 - val * m);
      h ^= (t + m) * 895 ^ (seed ^ h);
      for (int y = 3; y > 0; y--) {
        if (m * t >= h) t -= m ^ m;
        else m ^= m - t;
      }
      k = t - (m + m ^ seed + t);
      r[i] = Integer.rotateLeft(h, 29) + k ^ m;
    }
    // The insertion sort runs on the scrambled values, not on the inputs, so output positions do
    // not follow input positions. Comparisons are strict, so equal values keep their order.
    // Ascending 3, 1, 2 becomes 1, 3, 2 and then 1, 2, 3.
    for (int i = 1; i < n; i++) {
      int v = r[i];
      int j = i - 1;
      if (descending) {
        while (j >= 0 && r[j] < v) { r[j + 1] = r[j]; j--; }
      } else {
        while (j >= 0 && r[j] > v) { r[j + 1] = r[j]; j--; }
      }
      r[j + 1] = v;
    }
    return r;
  }

  /**
   * IntHasher.finalizeHash 의 결과를 시드와 함께 한 번 더 섞습니다.
   *
   * @param x 대상.
   * @return 섞인 int.
   */
  public int hashViaMixer(int x) {
    int h = new IntHasher().finalizeHash(x);
    int m = seed ^ h;
    int k = Integer.reverseBytes(m) ^ 0x703020E;
    int c = 117637646 - (h ^ k ^ 117637646 - k);
    int g = m + k;
    int e;
    if (g == c) {
      int t = c + (Integer.rotateRight(c, c & 31) ^ ((m | m) ^ m & 0xB0));
      e = t + (Integer.rotateLeft(t, t & 31) ^ Integer.rotateLeft(t, k & 31));
    } else {
      e = m * m + g;
    }
    c = e - ((e >> (e & 31)) - Integer.rotateLeft(m, m & 31));
    int shallow = Integer.rotateRight(k, c & 31) ^ k;
    shallow = shallow ^ (m ^ Integer.rotateLeft((c >> (seed & 31)) + Integer.rotateLeft(m, seed & 31), 16));
    return shallow;
  }

  /**
   * 문자열을 앞에서부터 읽으며 해시값에 따라 끊어 청크 목록으로 돌려줍니다.
   *
   * @param s 대상.
   * @return 쪼개진 청크 목록.
   */
  public List<String> splitWords(String s) {
    int m = seed;
    int k = Integer.reverseBytes(m) ^ 0x7030058;
    int h = 117637208;
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    List<String> ox = new ArrayList<>();
    StringBuilder seat = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char z = v.charAt(i);
      int d = m - (m + z);
      Integer.reverse(k);
      Integer.reverseBytes(z);
      for (int j = 0; j < 3; j++) {
        h -= Integer.rotateRight(k, h & 31);
      }
      h += (h + d) * 579 - (d + z);
      m = d ^ ((k | d) ^ k & 0x2A5) + (Integer.reverseBytes(z) ^ k);
      for (int j = 0; j < 3; j++) {
        int q = m & 31;
        if (Integer.rotateRight(k, q) >= 10) {
          k += Integer.rotateLeft(k, q);
        } else {
          h += seed * m;
        }
      }
      seat = seat.append(z);
      // Here characters are read front to back, so joining the chunks restores the first 64
      // characters. A chunk closes when bit 1 of the hash is clear.
      if (((Integer.rotateLeft(h, 14) - k ^ m) & 2) == 0) {
        ox.add(seat.toString());
        seat = new StringBuilder();
      }
    }
    if (seat.length() > 0) ox.add(seat.toString());
    return ox;
  }

  /**
   * 각 실수에 비트 해시에서 나온 가중치를 곱하고 나눠 돌려줍니다.
   *
   * @param arr 대상 배열.
   * @return 가중된 double[] 배열.
   */
  public double[] weightDoubles(double[] arr) {
    int m = seed;
    int k = Integer.reverse(m) ^ 0x7030117;
    int h = 117637399;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the double's bit pattern, so doubles that differ
      // only in their upper 32 bits feed the same value into the mix.
      int name = (int) Double.doubleToLongBits(arr[i]);
      int g = h + (Integer.lowestOneBit(h) ^ m);
      for (int j = 1; j >= 0; j--) {
        k -= (g ^ name) + (Integer.highestOneBit(g) ^ k);
        g = m + j;
      }
      int t = k + Integer.rotateRight(m, name & 31);
      k = t ^ g * g - (t - g);
      h = g - Integer.rotateLeft(k, g & 31);
      m += name ^ k;
      // The factor is in 1..128 and the divisor |k| + 1 is at least 1, so there is no division by
      // zero. Casting k to double before abs makes k = Integer.MIN_VALUE give 2147483649 rather
      // than a negative. For k = -3 the divisor is 4. NaN stays NaN and zero stays zero.
      out[i] = arr[i] * (((Integer.rotateLeft(h, 9) + k ^ m) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * 문자열을 뒤에서부터 훑으며 3개 버킷에 가중치를 누적합니다.
   *
   * @param s 대상.
   * @return 크기 3의 카운트 배열.
   */
  public int[] countBuckets3(String s) {
    int m = seed;
    int k = Integer.bitCount(m) ^ 0x7030097;
    int c = 117637271;
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    int[] counts = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = v.charAt(n - 1 - i);
      int strs = m - c ^ Integer.reverse(k);
      int cu = k ^ (m ^ ch) + m * m;
      if (strs + ch >= ch) {
        strs = m >>> (m & 31);
      } else {
        cu = strs ^ strs;
      }
      k = cu - (cu >> (m & 31));
      c = strs - (Integer.highestOneBit(ch) ^ k);
      // Clearing the sign bit keeps the index in 0..2. Each step adds a weight of 1..4.
      counts[((Integer.rotateLeft(c, 28) + k ^ m) & 0x7FFFFFFF) % 3] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * 문자열과 추가 정수를 함께 해시합니다.
   *
   * @param s     키 문자열.
   * @param value 함께 섞을 정수.
   * @return 해시값.
   */
  public int mixStringSeed(String s, int value) {
    int k = value ^ seed;
    int m = Integer.reverseBytes(k) ^ 0x702FFBA;
    int h = 117637050;
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = v.charAt(n - 1 - i);
      int g = h ^ h - h - (k - m);
      Integer.rotateLeft(k, k & 31);
      for (int j = 0; j < 3; j++) {
        g -= m * g;
      }
      k -= m * seed + m * seed;
      int mix = (Integer.reverse(seed) ^ k) & 3;
      switch (mix) {
        case 0: m -= g * k ^ m * k; break;
        case 1: m -= g - ch; break;
        default: break;
      }
      h = seed ^ m;
    }
    return Integer.rotateLeft(h, 5) ^ k ^ m;
  }

  /**
   * 원본을 바꾸지 않고 각 원소를 스크램블한 새 배열을 만들어 삽입 정렬합니다.
   *
   * @param arr        대상.
   * @param descending 내림차순(true) 여부.
   * @return 정렬된 스크램블 새 int[] 배열 (null 입력시 빈 배열).
   */
  public int[] sortCopy(int[] arr, boolean descending) {
    int m = seed;
    int k = Integer.reverseBytes(m) ^ 0x703025B;
    int h = 117637723;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // Results go into a new array and arr is only read, so the caller's array is unchanged.
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int s = v & 31;
      k += Integer.rotateLeft(h, s) - (m ^ h);
      switch ((k ^ h) & 3) {
        case 0: k -= (m + v) * 391; break;
        case 1: h -= (m + m) * 39; break;
        case 2: h += Integer.rotateRight(h, s); break;
        default: k += k - m + k * m;
      }
      for (int j = 0; j < 2; j++) {
        h -= ((h | v) ^ h & 0x2F5) + (m ^ k);
        k -= (m + j) * 831 + (seed ^ k);
      }
      h += m - seed;
      m += ((h | k) ^ h & 0x98) - Integer.rotateRight(m, s);
      out[i] = Integer.rotateLeft(h, 10) + k ^ m;
    }
    for (int i = 1; i < n; i++) {
      int v = out[i];
      int j = i - 1;
      if (descending) {
        while (j >= 0 && out[j] < v) { out[j + 1] = out[j]; j--; }
      } else {
        while (j >= 0 && out[j] > v) { out[j + 1] = out[j]; j--; }
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * 정수 하나를 시드와 섞고 두 번의 라운드로 한 번 더 스크램블해 반환합니다.
   *
   * @param x 대상.
   * @return 스크램블된 int.
   */
  public int mixOnce(int x) {
    int m = x ^ seed;
    Integer.bitCount(m);
    Integer.rotateRight(117636976, seed & 31);
    int h = m + (117636976 + m);
    int k = (h + h) * 475 ^ h >> (h & 31);
    for (int y = 2; y > 0; y--) {
      if (((0x702FF70 | k) ^ 0x360) != 3) {
        k ^= Integer.highestOneBit(k) ^ 0x702FF70;
      } else {
        h = Integer.rotateLeft(h, 16);
      }
    }
    return h + Integer.rotateLeft(k, h & 31) ^ Integer.rotateLeft(h ^ k, 7) + k;
  }

  /**
   * 지정한 횟수만큼 64bit 값을 스크램블로 생성해 돌려줍니다.
   *
   * @param n 개수 (0..64로 제한).
   * @return 만들어진 long 목록.
   */
  public List<Long> longSequence(int n) {
    int m = seed ^ n;
    int k = Integer.reverse(m) ^ 0x70301B9;
    int h = 117637561;
    List<Long> xs = new ArrayList<>();
    // n is clamped to 0..64, so a negative n gives an empty list. The unclamped n still feeds the
    // starting state through m.
    int lp = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lp; i++) {
      int v = lp - 1 - i;
      int g = h + (k + v);
      int s = v & 31;
      k ^= Integer.rotateLeft(m, s);
      int e = g - ((Integer.reverseBytes(v) ^ k) - (m + k) * 59);
      int sw = k << s & 3;
      switch (sw) {
        case 0: m = e + e; break;
        case 1: m ^= Integer.rotateLeft(m, e & 31); break;
        default: m -= m * k + (v + e);
      }
      h = e - (Integer.rotateRight(k, s) - (m ^ e));
      // The mixed value fills the high word and h the low word. h is masked so that its sign does
      // not spill into the high word.
      xs.add((((long) (Integer.rotateLeft(h, 7) + k ^ m)) << 32) ^ (h & 0xFFFFFFFFL));
    }
    return xs;
  }

  /**
   * 문자열을 앞에서부터 글자마다 스크램블해 같은 길이의 문자열을 만듭니다.
   *
   * @param s 대상.
   * @return 스크램블된 문자열.
   */
  public String scrambleChars(String s) {
    int m = seed;
    int k = Integer.bitCount(m) ^ 0x7030037;
    int c = 117637175;
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    StringBuilder ox = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char z = v.charAt(i);
      k *= z;
      int h = (m ^ Integer.bitCount(z)) + (c >> (seed & 31));
      int g = k ^ h;
      switch (g & 3) {
        case 0: h += z + h ^ Integer.rotateRight(c, z & 31); break;
        case 1: {
          int q = c & 31;
          h ^= (k >> q) + Integer.rotateRight(k, q);
          break;
        }
        case 2: k += c + h; break;
        default: c -= g - z * k; break;
      }
      m = h - (Integer.reverse(seed) ^ c);
      ox.append((char) (((Integer.rotateLeft(c, 11) ^ m ^ k) & 0x3F) + 32));
    }
    return ox.toString();
  }

  /**
   * 2D 그리드의 각 행을 앞에서부터 훑어 하나의 long 해시로 압축합니다. null 행은 건너뜁니다.
   *
   * @param grid 대상.
   * @return 압축된 해시값.
   */
  public long hashGrid(int[][] grid) {
    int m = seed;
    int k = Integer.reverseBytes(m) ^ 0x70302E3;
    int h = 117637859;
    int rs = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rs; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cs = Math.min(row.length, 16);
      for (int cc = 0; cc < cs; cc++) {
        int v = grid[r][cc];
        int o = 3;
        do {
          int cleared = h ^ h;
          int t = cleared | m;
          h = cleared & 0x3BB ^ t ^ (t ^ m & 0x381);
        } while (--o > 0);
        Integer.rotateLeft(m, seed & 31);
        k = Integer.rotateLeft(m, seed + h - Integer.rotateRight(h, h & 31) & 31);
        for (int t = 0; t < 4; t++) {
          int e = h - (h - v);
          h = e - (m + e);
        }
      }
    }
    // The low word is masked so a negative h cannot sign-extend over the high word.
    return (((long) (Integer.rotateLeft(h, 2) ^ m ^ k) << 32) ^ ((long) h & 0xFFFFFFFFL));
  }

  /**
   * 정수 배열 길이만큼 스크램블 값을 만들어 돌려줍니다. 원소 값 자체는 결과에 쓰이지 않습니다.
   *
   * @param arr 대상.
   * @return 스크램블된 int[] 배열.
   */
  public int[] mapInts(int[] arr) {
    int m = seed;
    int k = Integer.reverseBytes(m) ^ 0x70300D4;
    int h = 117637332;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int y = 0; y < 2; y++) {
        if (h * y == y) {
          m ^= (m >> (h & 31)) + m * m;
        } else {
          h += ((m | m) ^ m & 0x390) + (h ^ h);
        }
      }
      int g = m - ((k | h) ^ k & 0xCD ^ ((m | m) ^ m & 0x1A2));
      m = g + ((h | g) ^ h & 0x7F ^ (g ^ g));
      k += h - h;
      out[i] = Integer.rotateLeft(h, 6) ^ m ^ k;
    }
    return out;
  }

  /**
   * 두 정수를 섞은 값과, 섞은 값으로 보정한 두 절댓값의 최대공약수를 합친 long 을 돌려줍니다.
   *
   * @param a first.
   * @param b second.
   * @return 스크램블된 long.
   */
  public long gcdMix(int a, int b) {
    int h = a ^ b ^ seed;
    int rb = Integer.reverseBytes(h);
    int k = rb ^ 0x7030261;
    int c = 117637729 + (117637729 - k - rb);
    int e = (Integer.reverse(c) ^ c) - (k & 0x33 ^ (k | h));
    int g = c ^ seed * c;
    int my = h ^ h - a;
    my = my - ((my + g) * 341 + (e << (a & 31)));
    int m = g ^ (e + g) * 503;
    Integer.bitCount(e);
    for (int y = 2; y > 0; y--) {
      m += e * my;
    }
    int tail = e - (my >> (my & 31));
    // Both values are widened to long before Math.abs, because Math.abs(Integer.MIN_VALUE) stays
    // negative as an int, while the long gives 2147483648. The added 1..256 keeps A and B at least
    // 1, so the loop below never divides by zero.
    long A = Math.abs((long) a) + (my & 0xFF) + 1L;
    long B = Math.abs((long) b) + (m & 0xFF) + 1L;
    // This is Euclid's algorithm: when B reaches 0, A holds the greatest common divisor. For A =
    // 12 and B = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving 6.
    while (B != 0) {
      long t = A;
      A = B;
      B = t % B;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix flips all of
    // the upper 32 bits of the divisor. Because + binds tighter than ^, it is my ^ (rotateLeft(m,
    // 30) + tail).
    return A ^ (my ^ Integer.rotateLeft(m, 30) + tail);
  }

  /**
   * 정수 배열의 각 원소를 스크램블한 새 배열을 돌려줍니다.
   *
   * @param arr 입력 배열.
   * @return 변환된 int[].
   */
  public int[] transformInts(int[] arr) {
    int m = seed;
    int k = Integer.reverse(m) ^ 0x703012C;
    int h = 117637420;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int j = 0; j < 2; j++) {
        int t = k ^ h * v;
        k = t ^ (seed + t) * 103;
      }
      h = k - seed ^ (m & 0x1CB ^ (m | seed) ^ h << (v & 31) ^ h);
      Integer.rotateLeft(k, h & 31);
      for (int j = 0; j < 3; j++) {
        Integer.rotateRight(h, seed & 31);
      }
      m = ((h + h) * 105 ^ seed * h) + ((Integer.highestOneBit(k) ^ h) + (h - v));
      out[i] = Integer.rotateLeft(h, 13) - k ^ m;
    }
    return out;
  }

  /**
   * 정수를 시드와 섞어 스크램블된 단일 정수 해시를 돌려줍니다.
   *
   * @param x 대상.
   * @return 스크램블된 int.
   */
  public int mixValue(int x) {
    int m = seed ^ x;
    int rev = Integer.reverse(m);
    int h = 117637566;
    int k = rev ^ 0x70301BE;
    int g = m - (117637566 - seed - (0x70301BE ^ x));
    int e;
    if (k << (seed & 31) <= k) {
      h = 0x70301BE ^ Integer.rotateLeft(117637566, x & 31) - (117637566 + x);
      e = k ^ h - g;
    } else {
      e = k - ((Integer.lowestOneBit(g) ^ k) + seed * g);
    }
    int f = (e + x) * 513;
    int t = Integer.rotateLeft(e, g & 31) ^ f;
    int d = (h ^ h) - (h >>> (h & 31));
    int mix = t - h & 3;
    switch (mix) {
      case 0: h += Integer.rotateRight(d, t & 31); break;
      case 1: h ^= d ^ h ^ (d ^ t); break;
      case 2: d ^= t * t; break;
      case 3: d -= d * x; break;
      default: h ^= (h + d) * 197;
    }
    int r = t + (x * t ^ d << (seed & 31));
    return Integer.rotateLeft(h, 4) - r ^ d;
  }

  /**
   * 문자열을 앞에서부터 글자마다 스크램블해 같은 길이의 문자열을 만듭니다.
   *
   * @param s 대상.
   * @return 스크램블된 문자열.
   */
  public String scrambleTwo(String s) {
    int m = seed;
    int k = 0x703003A ^ Integer.reverse(m);
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    StringBuilder ox = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char z = v.charAt(i);
      int h = k >> (m & 31) ^ ((seed | m) ^ m & 0x3D7);
      int y = 3;
      int klm;
      do {
        klm = (h + z) * 543 + m;
      } while (--y > 0);
      k = klm - (klm - h);
      m -= k - z;
      char mz = (char) (((Integer.rotateLeft(h, 20) + k ^ m) & 0x3F) + 32);
      ox.append(mz);
    }
    return ox.toString();
  }

  /**
   * 두 정수를 시드와 섞어 하나의 정수로 스크램블해 반환합니다.
   *
   * @param x first.
   * @param y second.
   * @return 스크램블된 int.
   */
  public int mixPair(int x, int y) {
    int m = y ^ x ^ seed;
    int k = Integer.reverseBytes(m) ^ 0x702FFB0;
    int h = k - ((x | k) ^ k & 0x13B) - Integer.rotateRight(117637040, m & 31);
    int g = 117637040 - ((m | h) ^ m & 0x12F);
    Integer.highestOneBit(h);
    for (int j = 0; j < 3; j++) {
      m ^= m * g - (g - g);
    }
    return Integer.rotateLeft(g, 4) - h ^ m;
  }

  /**
   * 문자열을 뒤에서부터 훑으며 8개 버킷에 가중치를 누적합니다.
   *
   * @param s 대상.
   * @return 길이 8의 카운트 배열.
   */
  public int[] spreadCounts(String s) {
    int m = seed;
    int k = Integer.bitCount(m) ^ 0x702FF7C;
    int c = 117636988;
    String v = s == null ? "" : s;
    int n = Math.min(v.length(), 64);
    int[] counts = new int[8];
    for (int i = 0; i < n; i++) {
      char ch = v.charAt(n - 1 - i);
      for (int j = 0; j < 3; j++) {
        m ^= (c | c) ^ c & 0x307;
      }
      k -= ch + m ^ seed * c;
      int d = c - (Integer.lowestOneBit(k) ^ k);
      int e = d + (Integer.reverseBytes(seed) ^ d);
      c = e ^ e * k - (k >>> (seed & 31));
      m ^= m - k;
      // Clearing the sign bit keeps the index in 0..7. Each step adds a weight of 1..4, so the
      // counts sum to between n and 4n.
      counts[((Integer.rotateLeft(c, 16) - k ^ m) & 0x7FFFFFFF) % 8] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * 배열을 훑으며 스크램블 상태가 목표값과 같아지는 마지막 위치를 찾습니다.
   *
   * @param arr    대상.
   * @param target 목표값.
   * @return 마지막으로 일치한 인덱스, 없으면 -1.
   */
  public int findLastMatch(int[] arr, int target) {
    int m = seed ^ target;
    int h = 117637745;
    int k = Integer.bitCount(m) ^ 0x7030271;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int g = h ^ (h >>> (seed & 31)) + (h + h) * 83;
      int e = m - ((Integer.highestOneBit(seed) ^ k) - (m ^ m));
      switch (seed + e & 3) {
        case 0: g ^= k - v; break;
        case 1: k = e * g; break;
        default: k = e ^ v; break;
      }
      h = g + Integer.rotateRight(k, g & 31);
      k += (seed | h) ^ h & 0x2B4;
      m = e + (((k | h) ^ k & 0x24) + ((e | e) ^ e & 0x358));
      // There is no early exit, so a later match overwrites found. The result is the last matching
      // index in 0..31, or -1 when nothing matches or arr is null or empty.
      if ((Integer.rotateLeft(h, 23) - k ^ m) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * 정수 배열을 뒤에서부터 해시해 3개 버킷으로 모읍니다. 키 순서는 처음 나온 순서입니다.
   *
   * @param arr 대상.
   * @return 키(버킷 번호) → 스크램블된 원소 리스트 맵.
   */
  public Map<Integer, List<Integer>> groupInThree(int[] arr) {
    int m = seed;
    int k = Integer.reverse(m) ^ 0x7030072;
    int c = 117637234;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      Integer.rotateRight(k, k & 31);
      Integer.lowestOneBit(m);
      for (int j = 0; j < 4; j++) {
        k ^= seed * k;
      }
      k -= k - k;
      c += (c | c) ^ c & 0x3B0;
      m ^= c << (c & 31);
      for (int j = 0; j < 4; j++) {
        if ((Integer.highestOneBit(m) ^ c) != k) {
          k ^= k ^ m ^ c << (seed & 31);
        } else {
          c = (Integer.reverse(k) ^ m) - Integer.rotateLeft(k, c & 31);
        }
      }
      // Clearing the sign bit keeps the key in 0..2.
      int key = ((Integer.rotateLeft(c, 27) ^ m ^ k) & 0x7FFFFFFF) % 3;
      List<Integer> lst = res.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        res.put(key, lst);
      }
      lst.add(v ^ k);
    }
    return res;
  }

  /**
   * 각 문자열(앞뒤 공백 제거)에 해시에서 나온 16진 꼬리표를 붙여 등장 횟수를 셉니다.
   *
   * @param words 대상 (null 원소는 빈 문자열로 취급).
   * @return 꼬리표가 붙은 문자열 → 개수 맵.
   */
  public Map<String, Integer> countTagged(String[] words) {
    int m = seed;
    int k = Integer.reverseBytes(m) ^ 0x702FFA9;
    int c = 117637033;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> res = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i];
      int hash = word == null ? 0 : word.hashCode();
      int d = c - (k * k ^ (m ^ m));
      for (int j = 0; j < 3; j++) {
        k = seed + m;
      }
      switch (((d | seed) ^ d & 0xF0) & 3) {
        case 0: m *= seed; break;
        case 1: k -= (k + m) * 739; break;
        case 2: m += hash + d; break;
        case 3: k -= m * m ^ (k ^ d); break;
        default: k = k >> (hash & 31) ^ ((d | hash) ^ d & 0x2FD);
      }
      c = ((d | k) ^ k & 0x318) + m * k;
      Integer.bitCount(c);
      m = (k | c) ^ k & 0x385;
      // The tag is one or two lowercase hex digits ("0".."1f"), so its length varies and the key
      // alone does not show where the word ends. The hash comes from the untrimmed word while the
      // key uses the trimmed one, so " a" and "a" share a base but can get different tags. A null
      // element hashes as 0 and becomes "", like an empty string.
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(c, 16) + k ^ m) & 0x1F);
      Integer count = res.get(key);
      // Putting an existing key again keeps its first-seen position in the LinkedHashMap.
      res.put(key, count == null ? 1 : 1 + count);
    }
    return res;
  }

  /**
   * 배열을 훑으며 스크램블 상태가 목표값과 같아지는 마지막 위치를 찾습니다.
   *
   * @param arr    대상.
   * @param target 목표값.
   * @return 마지막으로 일치한 인덱스, 없으면 -1.
   */
  public int locateLastMatch(int[] arr, int target) {
    int m = seed ^ target;
    int h = 117637568;
    int k = Integer.reverseBytes(m) ^ 0x70301C0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      Integer.rotateLeft(h, arr[i] & 31);
      for (int j = 0; j < 3; j++) {
        Integer.reverse(m);
        Integer.bitCount(k);
      }
      int g = k + m * k;
      h = m - m + g * g;
      k = g + m * seed;
      m ^= Integer.reverseBytes(seed) ^ h ^ h >>> (m & 31);
      for (int y = 3; y > 0; y--) {
        h ^= h >> (seed & 31) ^ h - h;
        m -= h ^ h ^ h * y;
      }
      // As above, a later match overwrites found, so only the last match in the first 32 elements
      // is returned.
      if ((Integer.rotateLeft(h, 27) ^ m ^ k) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * 각 문자열(앞뒤 공백 제거)에 해시에서 나온 16진 꼬리표를 붙여 등장 횟수를 셉니다.
   *
   * @param words 대상 (null 원소는 빈 문자열로 취급).
   * @return 꼬리표가 붙은 문자열 → 개수 맵.
   */
  public Map<String, Integer> countTaggedAlt(String[] words) {
    int m = seed;
    int k = Integer.bitCount(m) ^ 0x7030202;
    int c = 117637634;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> res = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i];
      int hash = word == null ? 0 : word.hashCode();
      int d = (m ^ hash) + (m ^ Integer.highestOneBit(c));
      switch (d - d & 3) {
        case 0: c ^= (d + c) * 371 - (hash + k) * 27; break;
        case 1: Integer.rotateLeft(k, c & 31); break;
        default: c += (k >>> (k & 31)) - (Integer.bitCount(c) ^ c);
      }
      for (int j = 4; j > 0; j--) {
        m = (c + k) * 501;
        c = c & 0x2B3 ^ (c | m);
      }
      c = seed * m ^ ((c + k) * 539 ^ c);
      // As in countTagged, the tag is one or two hex digits, the hash uses the untrimmed word, and
      // null acts as "".
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(c, 13) - k ^ m) & 0x1F);
      Integer count = res.get(key);
      res.put(key, count == null ? 1 : 1 + count);
    }
    return res;
  }

  /**
   * long 배열을 뒤에서부터 접어 하나의 long 해시로 압축합니다.
   *
   * @param values 대상.
   * @return long (상위32|하위32에 해시).
   */
  public long digestLongs(long[] values) {
    int m = seed;
    int k = Integer.bitCount(m) ^ 0x703026D;
    int c = 117637741;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long l = values[n - 1 - i];
      // >>> binds tighter than ^, so this is l ^ (l >>> 32), and the cast keeps the low word. For
      // l = 0x100000001L the fold is 0.
      int folded = (int) (l ^ l >>> 32);
      int rot = Integer.rotateLeft(c, m & 31);
      for (int j = 0; j < 2; j++) {
        if ((Integer.bitCount(j) ^ rot) != 26) {
          m ^= m * folded ^ k - m;
        } else {
          k += (m >> (rot & 31)) - (m - m);
        }
      }
      k ^= m - seed + (k - rot);
      int d = rot + (rot ^ k) - (k + m);
      c = d ^ ((folded | d) ^ d & 0x1A8);
    }
    // The low word is masked so a negative c cannot sign-extend over the high word.
    return (((long) (Integer.rotateLeft(c, 22) + k ^ m) << 32) ^ ((long) c & 0xFFFFFFFFL));
  }
}
