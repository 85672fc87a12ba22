/*
 * Deterministic mixing functions that turn ints, longs, doubles, byte arrays, strings, int
 * matrices and string maps into hashed ints and longs, scrambled arrays, buckets, counts or split
 * pieces. Each method starts its local registers from the public seed field and a fixed constant,
 * then folds each input element into those registers, so the state after one element shapes the
 * result for the next. No method assigns a field, so calls are independent and may run in any
 * order, but changing seed changes every later result. Null arrays, strings and maps count as
 * empty, and inputs are capped at 32 elements, 64 characters or 16x16 cells.
 */
package app.hash52;

import app.hash43.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher -- assortiment de fonctions deterministes de hachage et de melange
 * sur entiers, tableaux primitifs, chaines, Map et List.
 */
public final class MixHasher {

  // etat interne partage (mutable)
  public int seed = 832445;
  public final long key = 969039114L;

  /** Hash combine sur deux entiers avec rotation et bitCount. */
  public int mixPair(int firstValue, int secondValue) {
    // XOR makes qq the same if the arguments are swapped, but the subtraction and shift below use
    // firstValue alone, so swapping them can change the result.
    int qq = firstValue ^ secondValue ^ seed;
    int rr = Integer.bitCount(qq) ^ 969039475;
    // rotation dont le resultat est ignore
    Integer.rotateLeft(qq, qq & 31);
    // boucle do-while : deux ajouts constants
    int idx = 0;
    do {
      // The added term does not depend on the inputs, so the two passes add the same constant
      // twice.
      qq += Integer.bitCount(969039475) ^ 969039475;
      idx++;
    } while (idx < 2);
    int zz = qq - firstValue;
    zz = zz + (zz >>> (firstValue & 31));
    // (rr - rr) is zero, so only zz is rotated; addition binds tighter than XOR, giving (rotated +
    // rr) ^ qq.
    return Integer.rotateLeft(zz + (rr - rr), 8) + rr ^ qq;
  }

  /** Melange une liste d'entiers (au plus 32) a partir de la seed interne. */
  public int[] scrambleInts(int[] payload) {
    int mm = seed;
    int kk = Integer.reverse(mm) ^ 969039865;
    int pp = 969039865;
    // Output length is min(payload.length, 32): a null or empty array yields an empty result and
    // elements past index 31 are dropped.
    int[] outBuf = new int[payload == null ? 0 : Math.min(payload.length, 32)];
    int ii = 0;
    while (ii < outBuf.length) {
      int cur = payload[ii];
      // boucle do-while 3 iterations : XOR/add melange
      int bb = 3;
      do {
        kk = kk ^ (kk * kk + (pp >> (mm & 31)));
        mm = kk + bb;
        bb--;
      } while (bb > 0);
      // The element enters only through Integer.highestOneBit, so elements sharing their highest
      // set bit, such as 5 and 6 (both 4), feed the same value here.
      pp = Integer.highestOneBit(cur) ^ mm;
      int qq = kk + ((mm + mm) * 627 - (seed ^ kk));
      // Precedence gives ((qq | pp) ^ (qq & 909)) & 3, a selector in 0..3; values 2 and 3 both
      // reach the default branch.
      int selector = ((qq | pp) ^ qq & 909) & 3;
      switch (selector) {
        case 0:
          qq ^= Integer.rotateRight(pp, pp & 31);
          break;
        case 1:
          pp = qq * mm - (qq + qq) * 379;
          break;
        default:
          pp ^= pp + qq;
      }
      // sub-melange
      kk = qq - (seed ^ qq ^ qq >>> (seed & 31));
      outBuf[ii] = Integer.rotateLeft(pp, 28) ^ mm ^ kk;
      ii++;
    }
    return outBuf;
  }

  /** Hash 64 bits depuis deux int, combine avec un PGCD d'Euclide. */
  public long mixLong(int aa, int bb) {
    // A population count, so qq lies in 0..32.
    int qq = Integer.bitCount(aa ^ bb ^ seed);
    int pp = 969039819;
    int rr = qq ^ 969039819;
    int ss = 473163 + (473163 - seed + qq);
    int selector = (Integer.reverse(rr) ^ 969039819) & 3;
    switch (selector) {
      case 0:
        rr = ss * aa ^ (Integer.reverseBytes(seed) ^ 969039819);
        break;
      case 1:
        rr = (rr << (rr & 31)) - (rr ^ Integer.bitCount(rr));
        break;
      default:
        pp = 969039819 + (rr - 969039819 - (ss + ss));
    }
    int heart = ss - (seed + pp) * 135;
    int diff = pp >>> (heart & 31) ^ pp;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding the
    // low byte of heart plus 1 makes mem at least 1, and other likewise, so the Euclid loop starts
    // from two positive values.
    long mem = Math.abs((long) aa) + (heart & 255) + 1L;
    long other = Math.abs((long) bb) + (diff & 255) + 1L;
    // Euclid's loop stops when the remainder reaches zero, leaving the gcd in mem; for mem 12 and
    // other 18 the pairs go (18, 12), (12, 6), (6, 0), so mem ends as 6.
    while (other != 0L) {
      long t = other;
      other = mem % other;
      mem = t;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix flips all 32
    // high bits of the gcd.
    return mem ^ (Integer.rotateLeft(diff, 25) + rr ^ heart);
  }

  /** Melange simple int -> int avec la seed interne. */
  public int mixValue(int qq) {
    int rr = qq ^ seed;
    int pp = 969039562;
    int ss = Integer.bitCount(rr) ^ 969039562;
    int tt = 0;
    do {
      // seed and rr do not change inside this loop, so all four passes take the same branch and
      // update the same register.
      if (((seed | rr) ^ rr & 640) <= 4) {
        ss = ss + (Integer.rotateRight(rr, ss & 31) + (ss + qq) * 249);
      } else {
        pp = pp - ((rr | rr) ^ rr & 455 ^ rr * pp);
      }
      tt++;
    } while (tt < 4);
    int hh = rr + (Integer.reverseBytes(qq) ^ rr ^ Integer.rotateLeft(rr, seed & 31));
    // Two derived words that the next loop XORs into hh in turn, each offset by pp.
    int[] kk = new int[] {pp * qq, hh - qq};
    tt = 0;
    do {
      hh ^= kk[tt] + pp;
      tt++;
    } while (tt < 2);
    int aa = ss - (pp + ss);
    int bb = hh - (hh + pp) * 737;
    // Precedence reads this as rotated ^ bb ^ (aa + (aa >> (bb & 31))); >> keeps aa's sign bit.
    return Integer.rotateLeft(seed + pp ^ pp, 12) ^ bb ^ aa + (aa >> (bb & 31));
  }

  /** Repartit les entiers (parcourus a l'envers) dans 11 buckets selon un hash. */
  public Map<Integer, List<Integer>> bucketByHash(int[] aa) {
    int mm = seed;
    int kk = Integer.reverse(mm) ^ 969040023;
    int pp = 969040023;
    // A TreeMap keeps bucket numbers ascending; a bucket exists only once an element lands in it,
    // so an empty input gives an empty map.
    Map<Integer, List<Integer>> ret = new TreeMap<>();
    int len = aa == null ? 0 : Math.min(aa.length, 32);
    for (int ii = 0; ii < len; ii++) {
      // Elements are read backwards from the last kept index; for a 40-element array len is 32, so
      // indexes 31 down to 0 are visited, 31 first.
      int cur = aa[len - 1 - ii];
      Integer.bitCount(mm);
      // kk is fixed before the loop, so this tag is reversible: XORing it again with the same kk
      // gives cur back.
      int keyKey = kk ^ cur;
      // 3 rounds
      for (int z = 0; z < 3; z++) {
        pp += kk - seed ^ mm >> (pp & 31);
      }
      int shift = kk & 31;
      int rot = Integer.rotateLeft(pp, shift);
      int tmp = pp + ((kk << shift) + (pp + rot)) + (rot + kk) * 87;
      pp = tmp + (tmp - cur + Integer.rotateRight(kk, seed & 31));
      mm = kk >>> shift;
      // index = hash % nb buckets
      int bucketIdx = ((Integer.rotateLeft(pp, 2) + kk ^ mm) & 2147483647) % 11;
      // Each list keeps insertion order, so within a bucket the tags follow the reversed
      // traversal.
      if (ret.get(bucketIdx) == null) {
        ret.put(bucketIdx, new ArrayList<Integer>());
      }
      ret.get(bucketIdx).add(keyKey);
    }
    return ret;
  }

  /** Compte les chaines (trim + suffixe hexa derive du hash). */
  public Map<String, Integer> countHashedStrings(String[] aa) {
    int mm = seed;
    Integer.bitCount(mm);
    int len = aa == null ? 0 : Math.min(aa.length, 32);
    // LinkedHashMap returns keys in first-seen order.
    Map<String, Integer> ret = new LinkedHashMap<>();
    int kk = 969039715;
    for (int ii = 0; ii < len; ii++) {
      String s = aa[ii];
      // A null element hashes as 0 and contributes an empty base string below, so it is still
      // counted under its hex suffix alone.
      int hash = s == null ? 0 : s.hashCode();
      int rr = seed * mm;
      mm = kk - mm - (mm ^ kk);
      int tt = Integer.reverse(hash) ^ kk ^ rr;
      int ss = kk - (Integer.reverse(tt) ^ mm ^ tt * mm);
      kk = ss + ss ^ mm + ss;
      int uu = 3;
      do {
        mm = (seed * tt <= mm) ? mm + (tt ^ mm) : Integer.rotateRight(tt, (uu - 1) & 31);
        uu--;
      } while (uu > 0);
      // The suffix is the hex of a value in 0..31, one or two lowercase digits ("0" to "1f"),
      // appended after trim; since the registers change per element, the same word at two
      // positions can get different suffixes, and distinct words can meet, e.g. "a"+"11" and
      // "a1"+"1" both give "a11".
      String fin = (aa[ii] == null ? "" : aa[ii].trim())
                   + Integer.toHexString((tt ^ (Integer.rotateLeft(kk, 7) ^ mm)) & 31);
      Integer prev = ret.get(fin);
      // A new key starts at 1 and an existing one is incremented.
      int ccc = prev == null ? 1 : (prev + 1);
      ret.put(fin, ccc);
    }
    return ret;
  }

  /** Repartit les caracteres (au plus 64) dans 6 buckets ponderes. */
  public int[] charBuckets(String raw) {
    int mm = seed;
    int q = Integer.reverseBytes(mm) ^ 969039373;
    // Six counters starting at zero; null or empty input returns six zeros, and only the first 64
    // chars are visited.
    int[] buckets = new int[6];
    String s = raw == null ? "" : raw;
    int total = Math.min(s.length(), 64);
    int kk = 969039373;
    for (int ii = 0; ii < total; ii++) {
      char cur = s.charAt(ii);
      int r = mm ^ ((q | kk) ^ q & 17);
      r = (r & 882 ^ (r | r)) + (kk - q + (q ^ q));
      kk = Integer.rotateLeft(r, seed & 31);
      if ((seed ^ r) == q) {
        mm = q * q;
        kk -= Integer.highestOneBit(cur) ^ q;
      } else {
        mm = r - ((Integer.reverseBytes(kk) ^ r) - ((r | kk) ^ r & 513));
      }
      q = q ^ (seed + q - (kk - kk));
      // Sign bit cleared, then % 6 gives an index in 0..5.
      int bucketIdx = ((Integer.rotateLeft(kk, 4) - q ^ mm) & 2147483647) % 6;
      // Each char adds a weight of 1 to 4, so three chars put a bucket total between 3 and 12.
      buckets[bucketIdx] = buckets[bucketIdx] + ((q & 3) + 1);
    }
    return buckets;
  }

  /** Combine deux entiers en hash 32 bits via XOR/rotation. */
  public int mixTwo(int ww, int xx) {
    int vv = xx ^ ww ^ seed;
    int rr = 969039857;
    // bitCount lies in 0..32, and only its low six bits are changed by the XOR with the constant.
    int pp = Integer.bitCount(vv) ^ 969039857 ^ (vv - ww);
    for (int aa = 0; aa < 3; aa++) {
      // rotations dont le resultat est ignore
      Integer.rotateRight(pp, pp & 31);
      Integer.rotateRight(vv, seed & 31);
      rr = (pp + aa) * 479;
    }
    int ss = rr - (((vv | vv) ^ vv & 459) - (seed + pp));
    int total2 = (ss + pp) * 459 - (pp + vv) * 803;
    // ww ^ vv ^ vv reduces to ww; subtraction binds tighter than XOR, so total2 is taken from the
    // rotated term before the final XOR.
    return ww ^ vv ^ vv ^ Integer.rotateLeft(ss + (Integer.rotateLeft(vv, total2 & 31) + vv * ss), 20) - total2;
  }

  /** Genere une sequence de Long pseudo-aleatoires deterministes. */
  public List<Long> generateLongs(int seedIn) {
    int base = seed ^ seedIn;
    int aa = Integer.reverse(base) ^ 969039899;
    List<Long> valeurs = new ArrayList<>();
    // seedIn clamped to 0..64 sets the list length: a negative value gives an empty list, 100
    // gives 64 values.
    int len = Math.min(64, Math.max(0, seedIn));
    int rr = 969039899;
    int bb = 0;
    while (bb < len) {
      int ff;
      // rr starts nonzero, so the index-based branch runs only when an earlier round left rr
      // exactly 0.
      if (rr == 0) {
        ff = base ^ Integer.reverse(bb);
      } else {
        ff = aa - ((Integer.bitCount(rr) ^ rr) - (aa - seed));
      }
      int mm = seed;
      int gg = rr + (Integer.rotateLeft(base, seed & 31) - ((ff | mm) ^ ff & 678));
      aa = ff ^ (gg + base) * 585 - (base << (base & 31));
      rr = gg ^ mm + aa;
      // High word from the mixed int, low word from rr; the 0xFFFFFFFFL mask stops sign extension,
      // so rr of -1 contributes 4294967295 rather than all 64 bits set, which would flip the high
      // word.
      long valeur = ((long) (Integer.rotateLeft(rr, 10) ^ base ^ aa) << 32) ^ ((long) rr & 0xFFFFFFFFL);
      valeurs.add(valeur);
      bb++;
    }
    return valeurs;
  }

  /** Hash d'une matrice (au plus 16x16). */
  public long hashMatrix(int[][] aa) {
    int mm = seed;
    int q = Integer.reverseBytes(mm) ^ 969039245;
    int rr = 969039245;
    // At most 16 rows and 16 columns per row are visited; null rows are skipped and rows may
    // differ in length.
    int rows = aa == null ? 0 : Math.min(aa.length, 16);
    // boucle imbrique for-for
    for (int ii = 0; ii < rows; ii++) {
      if (aa[ii] != null) {
        int cols = Math.min(aa[ii].length, 16);
        for (int jj = 0; jj < cols; jj++) {
          int cur = aa[ii][jj];
          q = q ^ (mm * mm);
          for (int aa2 = 0; aa2 < 2; aa2++) {
            q = q - seed + (q + mm);
          }
          Integer.reverseBytes(mm);
          rr = (q + mm) * 457 + Integer.rotateLeft(mm, q & 31);
        }
      }
    }
    int outFinal = Integer.rotateLeft(rr, 23) - q ^ mm;
    // With a null or empty matrix the loops do nothing, so the value comes from seed and the
    // starting constants alone.
    return ((long) outFinal << 32) ^ ((long) rr & 0xFFFFFFFFL);
  }

  /** Hash string -> string de caracteres imprimables. */
  public String scrambleString(String value) {
    int mm = seed;
    int q = Integer.reverseBytes(mm) ^ 969040019;
    String s = value == null ? "" : value;
    int kk = 969040019;
    int end = Math.min(s.length(), 64);
    // One output char per visited input char, so at most 64.
    StringBuilder outBuf = new StringBuilder();
    for (int ii = 0; ii < end; ii++) {
      char cc = s.charAt(ii);
      int r = q ^ (Integer.bitCount(mm) ^ kk) - (q >> (kk & 31));
      int htex = kk + (kk * mm + (r ^ r));
      q = r ^ (htex + mm) * 113 - (r - mm);
      int rh;
      // Signed comparison with int wraparound: the product may overflow to a negative value and
      // take the first branch.
      if ((q + htex) * 59 <= mm) {
        rh = htex ^ q;
        mm += rh - seed;
      } else {
        rh = htex ^ (q + cc ^ ((mm | q) ^ mm & 561));
      }
      kk = rh + Integer.rotateRight(q, cc & 31);
      for (int zz = 0; zz < 3; zz++) {
        if (((mm | kk) ^ mm & 566) >= q) {
          mm ^= q + kk - (mm ^ q);
        } else {
          kk -= Integer.reverseBytes(seed) ^ kk;
        }
      }
      // (x & 63) + 32 lands in printable ASCII 32..95, space through underscore; a masked value of
      // 33 becomes 'A' (65).
      outBuf.append((char) (((Integer.rotateLeft(kk, 12) - q ^ mm) & 63) + 32));
    }
    return outBuf.toString();
  }

  /** Retourne le dernier index dont le hash egale la cible, -1 sinon. */
  public int findIndex(int[] aa, int bb) {
    // Seeding mm with the target bb means the same array can match differently for different
    // targets.
    int mm = seed ^ bb;
    int q = Integer.reverse(mm) ^ 969039412;
    int rr = 969039412;
    // Stays -1 when the array is null, empty or no position matches.
    int result = -1;
    int len = aa == null ? 0 : Math.min(aa.length, 32);
    for (int ii = 0; ii < len; ii++) {
      int[] parts = new int[4];
      int cur = aa[ii];
      int ss = mm ^ (mm >> (q & 31) ^ mm * mm);
      int tt = ss + (ss ^ q);
      int uu = rr + ((q + seed) * 111 + ((q | rr) ^ q & 117)) - (tt * tt + (seed ^ q));
      parts[0] = Integer.reverse(tt) ^ q;
      parts[1] = tt - uu;
      // Precedence gives (uu | cur) ^ (uu & 0x12f), one of the spots where the element value
      // enters.
      parts[2] = (uu | cur) ^ uu & 0x12f;
      parts[3] = (tt + uu) * 907;
      for (int k = 0; k < 4; k++) {
        int bits = Integer.bitCount(tt) ^ tt;
        tt = tt * parts[k] + bits;
      }
      mm = tt ^ Integer.rotateLeft(q, seed & 31) - uu * uu;
      if (uu * cur == 14) {
        mm += (mm | uu) ^ mm & 122;
        rr = uu ^ (Integer.lowestOneBit(cur) ^ q);
      } else {
        rr = uu + ((Integer.reverse(seed) ^ uu) + ((cur | mm) ^ mm & 413));
      }
      int q2 = Integer.rotateLeft(rr, 24) - q ^ mm;
      // There is no break, so every kept element is processed and a later match overwrites an
      // earlier one: the last matching index wins.
      if (q2 == bb) {
        result = ii;
      }
    }
    return result;
  }

  /** Melange un int via deux boucles de tours. */
  public int mixOne(int qq) {
    int rr = qq ^ seed;
    int kk = 969039360;
    int mm = Integer.reverse(rr) ^ 969039360 ^ Integer.bitCount(969039360);
    for (int tt = 0; tt < 2; tt++) {
      kk += (rr | kk) ^ rr & 231;
      // rr -= kk - rr makes rr equal 2 * rr - kk.
      rr -= kk - rr;
    }
    for (int hh = 0; hh < 3; hh++) {
      // kk is shifted with >>> (zero fill) and rr with >> (sign fill); XOR binds looser than the
      // shifts.
      rr += kk >>> (kk & 31) ^ rr >> (seed & 31);
    }
    int gg = mm - rr * qq;
    // Precedence: (rotated - gg) ^ rr.
    return Integer.rotateLeft(kk + (((rr | kk) ^ rr & 0x2c0) + (qq + gg)), 25) - gg ^ rr;
  }

  /** Cherche la position d'un int dans une liste de valeurs et retourne l'index. */
  public int findSlot(int[] aa, int bb) {
    int mm = seed ^ bb;
    int q = Integer.reverse(mm) ^ 969039393;
    int rr = 969039393;
    // As in findIndex, -1 means no match, and the last matching index replaces earlier ones.
    int ff = -1;
    int len = aa == null ? 0 : Math.min(aa.length, 32);
    for (int ii = 0; ii < len; ii++) {
      int[] parts = new int[4];
      int cur = aa[ii];
      q ^= rr + q;
      parts[0] = rr * cur;
      parts[1] = rr << (mm & 31);
      parts[2] = rr ^ mm;
      // The element's low five bits pick the rotation distance for q.
      parts[3] = Integer.rotateLeft(q, cur & 31);
      for (int aa2 = 0; aa2 < 4; aa2++) {
        mm ^= parts[aa2] + q;
      }
      rr += seed;
      mm -= (mm + rr) * 131;
      // Compared as (rotated - q) ^ mm against the target bb.
      if ((Integer.rotateLeft(rr, 9) - q ^ mm) == bb) {
        ff = ii;
      }
    }
    return ff;
  }

  /** Melange une liste d'entiers (au plus 32) par decalages et rotations. */
  public int[] rotateInts(int[] values) {
    int mm = seed;
    int q = Integer.reverse(mm) ^ 0x39c25d54;
    int kk = 969039188;
    int len = values == null ? 0 : Math.min(values.length, 32);
    // One output per kept element, so a 40-element array yields 32 values.
    int[] out = new int[len];
    for (int ii = 0; ii < len; ii++) {
      int[] parts = new int[2];
      int cur = values[ii];
      int shift = kk & 31;
      int rr = q - Integer.rotateRight(kk, shift);
      // >> keeps kk's sign; cur & 31 chooses how far mm is shifted, which is where the element
      // enters.
      kk = kk >> shift ^ mm << (cur & 31);
      parts[0] = (cur | mm) ^ mm & 0xda;
      parts[1] = mm - kk;
      for (int k = 0; k < 2; k++) {
        int part = parts[k];
      }
      // rr - (rr - kk) equals kk under int wraparound, so q takes kk's value.
      q = rr - (rr - kk);
      mm = (kk | kk) ^ kk & 0x141;
      out[ii] = Integer.rotateLeft(kk, 8) ^ mm ^ q;
    }
    return out;
  }

  /** Hash 64 bits depuis deux int, avec tableau intermediaire et PGCD d'Euclide. */
  public long gcdMixed(int xx, int yy) {
    int[] parts = new int[4];
    int mm = xx ^ yy ^ seed;
    int bits = Integer.bitCount(mm);
    int kk = 969039928;
    int q = mm ^ (969039928 + mm) * 249;
    // Mixes xx again on top of mm, so xx counts twice and yy once in rr.
    int rr = bits ^ 0x39c26038 ^ ((q | 0x39c26038) ^ q & 0x30) - (0x39c26038 ^ xx);
    int ss = q + (Integer.rotateRight(q, seed & 31) + (969039928 - xx));
    int tt = ss ^ (Integer.bitCount(seed) ^ ss);
    parts[0] = rr * tt;
    parts[1] = (rr | rr) ^ rr & 0xd2;
    parts[2] = 969039928 * rr;
    parts[3] = 0;
    // parts[3] is 0, so its term is the constant 969039928 * 825 with int wraparound.
    for (int idx = 0; idx < 4; idx++) {
      tt -= (parts[idx] + 969039928) * 825;
    }
    int rounds = 4;
    int uu = rr ^ (seed + tt) * 705;
    do {
      // tt -= tt - xx sets tt to xx, so tt equals xx after the loop.
      tt -= tt - xx;
      // Four passes rotate kk right by seed & 31 each time, four times that distance in total.
      kk = Integer.rotateRight(kk, seed & 31);
    } while (--rounds > 0);
    // Same gcd setup as mixLong: both operands are at least 1 and Integer.MIN_VALUE becomes
    // 2147483648.
    long mem = Math.abs((long) xx) + (tt & 0xff) + 1L;
    long other = Math.abs((long) yy) + (kk & 0xff) + 1L;
    while (other != 0L) {
      long t = other;
      other = mem % other;
      mem = t;
    }
    // Precedence: tt ^ (rotateLeft(kk, 31) - uu), sign-extended to long before the XOR with the
    // gcd.
    return mem ^ (tt ^ Integer.rotateLeft(kk, 31) - uu);
  }

  /** Met a l'echelle chaque double (au plus 32) par un facteur derive du hash. */
  public double[] scaleDoubles(double[] values) {
    int mm = seed;
    int q = Integer.reverse(mm) ^ 0x39c25e54;
    int kk = 969039444;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int ii = 0; ii < len; ii++) {
      // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(values[ii]);
      int rr = kk ^ mm + mm + kk * kk;
      // The body runs once, with pass equal to 1, so pass - 1 is 0.
      for (int pass = 1; pass > 0; pass--) {
        if (q >>> (mm & 31) == mm) {
          rr ^= ((mm | q) ^ mm & 0x387) + (rr >>> (rr & 31));
        } else {
          rr = (mm >> (rr & 31)) + (q ^ (pass - 1));
        }
      }
      int ss = ((q | rr) ^ rr & 0x4d) + (rr ^ mm);
      int tt = mm - seed;
      mm ^= (mm | mm) ^ mm & 0x192;
      if ((tt + tt) * 125 == ss) {
        kk = Integer.rotateLeft(ss, bits & 31) + (Integer.reverse(seed) ^ mm);
        tt = (tt ^ Integer.bitCount(tt)) - (Integer.reverse(seed) ^ mm);
      } else {
        kk = (tt | bits) ^ tt & 0x313;
      }
      q = tt ^ (bits + kk) * 263;
      // The numerator factor is 1..128 and the divisor |q| + 1 is at least 1; converting q to
      // double before abs keeps Integer.MIN_VALUE positive. Zero stays zero, and NaN or infinite
      // values carry through the multiplication.
      out[ii] = values[ii] * (((Integer.rotateLeft(kk, 9) + q ^ mm) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /** Melange un int apres passage par IntMixer. */
  public int mixDerived(int value) {
    // A new IntMixer is made on each call; its mixInt result, XORed with seed, is the only place
    // the argument enters.
    int mm = new IntMixer().mixInt(value) ^ seed;
    int q = Integer.reverse(mm) ^ 0x39c25e9a;
    int kk = 969039514;
    Integer.lowestOneBit(seed);
    int shift = mm & 31;
    Integer.rotateLeft(969039514, shift);
    for (int k = 0; k < 4; k++) {
      // Precedence: kk -= ((seed + kk) * 307) ^ (kk + kk).
      kk -= (seed + kk) * 307 ^ kk + kk;
    }
    int rr = q + (Integer.rotateRight(kk, shift) + Integer.rotateRight(q, seed & 31));
    return mm ^ Integer.rotateLeft(kk - ((rr + mm) * 445 + ((seed | mm) ^ mm & 5)), 9) ^ ((rr | mm) ^ mm & 0x1b4);
  }

  /** Genere une sequence de Long en parcourant les indices a l'envers. */
  public List<Long> generateLongsReversed(int count) {
    int base = seed ^ count;
    int q = Integer.bitCount(base) ^ 0x39c25dbb;
    int rr = 969039291;
    List<Long> values = new ArrayList<>();
    // Clamped to 0..64 like generateLongs; back runs from len - 1 down to 0 and enters the mix
    // through shifts and XOR.
    int len = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < len; idx++) {
      int back = len - 1 - idx;
      int ff = base - ((q >>> (back & 31)) + Integer.rotateRight(rr, rr & 31));
      int gg = ff + (ff + rr);
      rr = (rr ^ (back ^ q) - (gg + gg) * 511) + (q - q + Integer.rotateLeft(q, q & 31));
      for (int k = 0; k < 2; k++) {
        gg = gg - Integer.rotateLeft(rr, gg & 31) - (Integer.highestOneBit(q) ^ rr);
      }
      base = (Integer.bitCount(gg) ^ gg) - gg * rr;
      // Same packing as generateLongs: mixed high word, masked rr as the low word.
      values.add(((long) (Integer.rotateLeft(rr, 6) ^ base ^ q) << 32) ^ ((long) rr & 0xFFFFFFFFL));
    }
    return values;
  }

  /** Repartit les entiers dans 4 buckets selon un hash. */
  public Map<Integer, List<Integer>> bucketInFour(int[] values) {
    int mm = seed;
    int q = Integer.reverse(mm) ^ 0x39c25ec3;
    int kk = 969039555;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> ret = new TreeMap<>();
    for (int ii = 0; ii < len; ii++) {
      int cur = values[ii];
      // Low two bits of (q + mm) * 425; selectors 2 and 3 share the default branch.
      int selector = (q + mm) * 425 & 3;
      switch (selector) {
        case 0:
          mm = q * kk + (kk - kk);
          break;
        case 1:
          kk = Integer.rotateLeft(q, seed & 31) ^ (q ^ cur);
          break;
        default:
          q = Integer.lowestOneBit(kk) ^ mm;
      }
      int rr = mm ^ (seed ^ kk) - (Integer.highestOneBit(mm) ^ kk);
      kk *= q;
      mm = rr + q;
      for (int k = 0; k < 4; k++) {
        mm -= q ^ mm;
      }
      // Sign bit cleared, then % 4 gives 0..3.
      int bucketIdx = ((Integer.rotateLeft(kk, 15) + q ^ mm) & 0x7fffffff) % 4;
      List<Integer> list = ret.get(bucketIdx);
      if (list == null) {
        list = new ArrayList<>();
        ret.put(bucketIdx, list);
      }
      // Stores cur XORed with this round's q, and q changes per element, so equal inputs can be
      // stored as different values.
      list.add(cur ^ q);
    }
    return ret;
  }

  /** Copie la map avec des cles prefixees et suffixees d'un hash hexa. */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int mm = seed;
    int q = Integer.reverseBytes(mm) ^ 0x39c25dc7;
    int kk = 969039303;
    Map<String, String> ret = new LinkedHashMap<>();
    // A null map returns a new empty map; a null prefix is treated as empty.
    if (map == null) {
      return ret;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null" before hashing; values are converted the same
      // way.
      String name = String.valueOf(entry.getKey());
      int hash = name.hashCode();
      int rr = Integer.rotateRight(kk, kk & 31) - (mm >>> (hash & 31));
      kk = rr ^ (rr + rr) * 345 - (hash ^ q);
      mm += kk + q;
      for (int k = 0; k < 2; k++) {
        q -= (seed ^ mm) + (q >>> (q & 31));
        mm += (q ^ q) - ((q | kk) ^ q & 0x245);
      }
      // The suffix is the unsigned hex of an int, 1 to 8 digits; if two entries build the same
      // key, the later put replaces the earlier value, so the result can hold fewer entries than
      // the input.
      ret.put(prefix + name + Integer.toHexString(Integer.rotateLeft(kk, 4) - q ^ mm), String.valueOf(entry.getValue()));
    }
    return ret;
  }

  /** Melange 2 ints -> int via addition + rotation + boucle. */
  public int combineInts(int pp, int qq) {
    int mm = qq ^ pp ^ seed;
    int kk = Integer.reverse(mm) ^ 969039223;
    int rr = 969039223;
    for (int step = 0; step < 4; step++) {
      rr ^= rr * mm;
      // Integer.lowestOneBit(step) gives 0, 1, 2, 1 for steps 0..3.
      mm = (mm ^ Integer.lowestOneBit(step)) + (rr + kk) * 341;
    }
    int ss = mm ^ kk - pp - (kk << (kk & 31));
    int tt = kk ^ (Integer.bitCount(rr) ^ rr) - Integer.rotateRight(rr, ss & 31);
    int uu = tt + ss;
    // Precedence: (rotated + (tt + uu * 933 + (pp + tt) * 335)) ^ ss.
    return Integer.rotateLeft((tt << (seed & 31)) + uu, 31) + (tt + (uu * 933 + (pp + tt) * 335)) ^ ss;
  }

  /** Replie un tableau de long (parcouru a l'envers) en un long. */
  public long foldLongs(long[] input) {
    int k = seed;
    int mm = Integer.reverse(k) ^ 969039276;
    int rr = 969039276;
    int qq = 0;
    // At most the first 32 longs are used, read from index ff - 1 down to 0.
    int ff = input == null ? 0 : Math.min(input.length, 32);
    while (qq < ff) {
      long cur = input[ff - 1 - qq];
      // Folds the long to 32 bits by XORing its halves; 0x100000001L has equal halves and folds to
      // 0.
      int hh = (int) (cur ^ (cur >>> 32));
      int dd = k + hh;
      int or = mm | hh;
      // Low two bits of (mm & 788) ^ or; values 2 and 3 share the default branch.
      int extra = (mm & 788 ^ or) & 3;
      switch (extra) {
        case 0:
          mm -= (or ^ mm & 0x25d) - (mm >> (hh & 31));
          break;
        case 1:
          mm = rr >> (seed & 31);
          break;
        default:
          rr ^= (rr + rr) * 245;
      }
      int gg = 0;
      do {
        rr = (rr >>> (rr & 31) ^ rr >>> (mm & 31)) - (seed + dd + (dd >> (dd & 31)));
        gg++;
      } while (gg < 2);
      int ee = dd - (mm >> (rr & 31));
      mm += (ee << (ee & 31)) + ((rr | seed) ^ rr & 0x13a);
      k = ee ^ ee + ee + mm * hh;
      rr = rr + seed + (mm >>> (hh & 31));
      qq++;
    }
    // High word from the mixed registers, low word from rr masked to avoid sign extension.
    return ((long) (Integer.rotateLeft(rr, 13) + mm ^ k) << 32) ^ ((long) rr & 0xFFFFFFFFL);
  }

  /** Hash 64 bits depuis deux int, avec tours et PGCD d'Euclide. */
  public long gcdRounds(int xx, int yy) {
    int mm = xx ^ yy ^ seed;
    int q = Integer.bitCount(mm) ^ 0x39c25ef9;
    int rr = (0x39c25ef9 ^ 969039609 - mm - (mm ^ 0x39c25ef9)) + ((q | xx) ^ q & 0x1b5);
    int ss = rr * rr;
    // k stays in 0..2, so ss is shifted by 0, 1 and 2 bits across the rounds.
    for (int k = 0; k < 3; k++) {
      ss = (ss + q) * 905 ^ ((rr | rr) ^ rr & 0xdc);
      q -= (ss >>> (k & 31)) + ss * ss;
    }
    int tt = q * ss;
    // Same gcd setup as the other two-int methods: both operands at least 1.
    long mem = Math.abs((long) xx) + (ss & 0xff) + 1L;
    long other = Math.abs((long) yy) + (tt & 0xff) + 1L;
    while (other != 0L) {
      long t = other;
      other = mem % other;
      mem = t;
    }
    // Precedence: (rotated + q) ^ ss, sign-extended before the XOR with the gcd.
    return mem ^ (Integer.rotateLeft(tt, 6) + q ^ ss);
  }

  /** Decoupe une chaine en segments selon un bit du hash. */
  public String[] splitSegments(String s) {
    int mm = seed;
    Integer.reverse(mm);
    if (s == null) {
      s = "";
    }
    // Only the first 64 chars count; each char joins the current piece before the cut test, so the
    // pieces joined give back those chars and none is empty.
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int kk = 969039308;
    for (int ii = 0; ii < len; ii++) {
      char ch = s.charAt(ii);
      Integer.reverse(kk);
      if (mm + mm == 19) {
        Integer.rotateLeft(mm, mm & 31);
      } else {
        mm = mm & 0xc5 ^ (mm | ch);
      }
      int sd = seed;
      int rr = mm << (sd & 31) ^ kk * ch;
      kk = kk - ((rr >> (rr & 31)) - (kk ^ ch)) - (mm - sd + ((mm | rr) ^ mm & 0x31));
      cur = cur.append(ch);
      // A piece closes after the current char when bit 1 of the mix is clear.
      if (((Integer.rotateLeft(kk, 26) ^ mm ^ rr) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Chars after the last cut form a final piece; empty input yields an empty array.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /** Hash string -> string de caracteres imprimables, avec selecteur a 4 voies. */
  public String encodeString(String s) {
    int mm = seed;
    int q = Integer.reverseBytes(mm) ^ 0x39c25d39;
    int kk = 969039161;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int ii = 0; ii < len; ii++) {
      char ch = s.charAt(ii);
      int rr = mm - ((mm | q) ^ mm & 0x147 ^ Integer.rotateLeft(q, ch & 31));
      int sd = seed;
      mm = rr + rr * rr;
      kk += kk << (sd & 31);
      q = (q ^ sd) * mm ^ mm + ch;
      // Precedence gives ((mm | q) ^ (mm & 0x189)) & 3.
      int selector = ((mm | q) ^ mm & 0x189) & 3;
      switch (selector) {
        case 0:
          q += kk;
          break;
        case 1:
          mm -= q * sd - sd * mm;
          break;
        case 2:
          q = (q ^ mm) + mm * ch;
          break;
        case 3:
          mm += sd * q + (q - ch);
          break;
        default:
          mm -= Integer.rotateRight(mm, q & 31);
      }
      for (int pass = 0; pass < 1; pass++) {
        // The body runs once; the signed comparison picks between the two updates of q.
        q += (Integer.lowestOneBit(q) ^ kk) > q ? kk - kk - (q + ch) * 911 : q + mm;
      }
      // Same printable mapping as scrambleString: values 32..95.
      out.append((char) (((Integer.rotateLeft(kk, 18) - q ^ mm) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Hash d'une matrice (au plus 16x16), lignes parcourues a l'envers. */
  public long hashMatrixReversed(int[][] grid) {
    int mm = seed;
    int q = Integer.reverse(mm) ^ 0x39c25e62;
    int kk = 969039458;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int ii = 0; ii < rows; ii++) {
      int[] row = grid[ii];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int jj = 0; jj < cols; jj++) {
          // Columns run from the last kept one back to 0; a 20-column row has cols 16, so indexes
          // 15..0 are read and 16..19 never.
          int cur = grid[ii][cols - 1 - jj];
          mm += mm + kk;
          kk -= mm - kk;
          int rr = (mm + q) * 253 + (q & 0x4b ^ (q | 1));
          int ss = rr + (mm * rr ^ (mm + kk) * 929);
          Integer.rotateRight(ss, mm & 31);
          for (int k = 0; k < 3; k++) {
            mm += ss - ss;
          }
          q = (mm ^ kk ^ Integer.rotateRight(mm, mm & 31)) + (seed + mm + ((mm | kk) ^ mm & 0x161));
        }
      }
    }
    // High word from the mix, low word from kk masked to avoid sign extension; a null matrix
    // leaves only seed-derived state.
    return ((long) (Integer.rotateLeft(kk, 1) - q ^ mm) << 32) ^ ((long) kk & 0xFFFFFFFFL);
  }

  /** Melange octet par octet (au plus 32) avec un code. */
  public byte[] blendBytes(byte[] source, int code) {
    int mm = code ^ seed;
    int qq = Integer.reverseBytes(mm) ^ 0x39c25d43;
    int rr = 969039171;
    // One output byte per kept input byte, at most 32.
    int len = source == null ? 0 : Math.min(source.length, 32);
    byte[] out = new byte[len];
    for (int ii = 0; ii < len; ii++) {
      byte cur = source[ii];
      // cur is a signed byte widened with sign extension, so byte -1 acts as int -1 here and in
      // bitCount (which gives 32).
      int ff = qq ^ rr + qq - (Integer.lowestOneBit(cur) ^ qq);
      int zero = rr ^ rr;
      int gg = ff - (Integer.highestOneBit(seed) ^ zero);
      int hh = gg + ((Integer.bitCount(cur) ^ mm) - ((mm | gg) ^ mm & 0x45)) + (zero - mm + (mm - zero));
      rr = zero - (cur ^ hh ^ (seed + zero) * 603);
      qq = hh + Integer.rotateRight(mm, mm & 31);
      // The cast keeps only the low 8 bits of the mix.
      out[ii] = (byte) (Integer.rotateLeft(rr, 13) - qq ^ mm);
    }
    return out;
  }

  /** Sommes cumulees de hash 64 bits sur un tableau d'entiers. */
  public long[] accumulateLongs(int[] values) {
    int mm = seed;
    int kk = 0x39c25e46 ^ Integer.reverseBytes(mm);
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    // total carries across elements, so out[i] is the sum of the first i + 1 terms; long addition
    // wraps silently on overflow.
    long total = 0L;
    for (int ii = 0; ii < len; ii++) {
      int cur = values[ii];
      int rr = kk - (mm ^ mm);
      Integer.bitCount(rr);
      Integer.rotateRight(mm, seed & 31);
      for (int k = 0; k < 4; k++) {
        // Four passes of mm += mm ^ rr, with rr fixed during the loop.
        mm += mm ^ rr;
      }
      int prod = cur * mm;
      for (int pass = 0; pass < 1; pass++) {
        int tmp = rr ^ rr * rr - (prod + rr);
        rr = tmp - ((Integer.lowestOneBit(mm) ^ mm) + tmp * mm);
      }
      kk = rr + (seed + rr) * 833;
      // Each term packs a mixed high word with prod's low 32 bits, masked to avoid sign extension.
      total += ((long) (Integer.rotateLeft(prod, 1) + kk ^ mm) << 32) ^ ((long) prod & 0xFFFFFFFFL);
      out[ii] = total;
    }
    return out;
  }

  /** Copie la map avec des cles prefixees et suffixees d'un hash hexa (variante). */
  public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
    int mm = seed;
    int q = Integer.reverse(mm) ^ 0x39c25e2d;
    int kk = 969039405;
    Map<String, String> ret = new LinkedHashMap<>();
    // A null map returns a new empty map; a null prefix is treated as empty; null keys and values
    // become "null".
    if (map == null) {
      return ret;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hash = name.hashCode();
      mm = (kk >> (q & 31)) + (mm + q);
      q = q - seed ^ Integer.rotateLeft(q, hash & 31);
      kk = (q | hash) ^ q & 0x28d ^ (mm ^ q);
      for (int k = 0; k < 3; k++) {
        // mm and kk do not change in this loop, so each of the three passes gives q the same
        // value.
        q = mm * seed - seed * kk;
      }
      for (int r = 0; r < 2; r++) {
        mm += Integer.lowestOneBit(hash) ^ mm;
        q ^= (mm ^ r) - (seed + mm) * 745;
      }
      // As in prefixKeys, a repeated built key keeps only the later value.
      ret.put(prefix + name + Integer.toHexString(Integer.rotateLeft(kk, 28) + q ^ mm), String.valueOf(entry.getValue()));
    }
    return ret;
  }

  /** Melange une liste d'entiers (au plus 32) avec boucles imbriquees. */
  public int[] shuffleInts(int[] values) {
    int mm = seed;
    int q = Integer.bitCount(mm) ^ 0x39c25fd2;
    int kk = 969039826;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int ii = 0; ii < len; ii++) {
      int cur = values[ii];
      // q ^ q cancels, so rr starts as the bit reversal of mm.
      int rr = Integer.reverse(mm) ^ q ^ q;
      kk ^= (kk + rr) * 47 - (kk ^ cur);
      int pass = 2;
      int ss;
      do {
        ss = rr + kk;
        rr -= Integer.rotateRight(ss, ss & 31);
      } while (--pass > 0);
      for (int step = 3; step >= 0; step--) {
        // ss ^ ss cancels, leaving rr -= lowestOneBit(rr) ^ ss.
        rr -= ss ^ ss ^ (Integer.lowestOneBit(rr) ^ ss);
        ss ^= kk - step;
      }
      int tt = ss - (((kk | ss) ^ kk & 0x202) + (rr >> (kk & 31)));
      q = ((tt | cur) ^ tt & 0x264) - cur * kk ^ rr;
      mm = (tt ^ tt) + (q ^ kk) + tt;
      out[ii] = Integer.rotateLeft(kk, 24) ^ mm ^ q;
    }
    return out;
  }

  /** Melange simple int -> int avec rotation constante. */
  public int mixSingle(int value) {
    int mm = seed ^ value;
    int q = Integer.bitCount(mm) ^ 0x39c25d71;
    // kk depends only on seed, not on value.
    int kk = 969039217 + (Integer.rotateLeft(969039217, seed & 31) ^ 0x7384bae2);
    for (int k = 0; k < 3; k++) {
      // Each pass doubles mm and adds kk, with int wraparound.
      mm += kk + mm;
    }
    int rr = q + (seed * kk + (value + q) * 785);
    return (Integer.bitCount(mm) ^ rr) - (kk ^ rr) ^ Integer.rotateLeft(kk, 7) ^ rr;
  }

  /** Replie un tableau de long (parcouru a l'envers) en un long (variante). */
  public long foldLongsReversed(long[] input) {
    int mm = seed;
    int q = Integer.reverse(mm) ^ 0x39c25eb8;
    int kk = 969039544;
    int len = input == null ? 0 : Math.min(input.length, 32);
    for (int ii = 0; ii < len; ii++) {
      long cur = input[len - 1 - ii];
      // >>> binds tighter than ^, so this folds the two 32-bit halves as in foldLongs.
      int hh = (int) (cur ^ cur >>> 32);
      // Signed int arithmetic with wraparound decides the branch; only the first branch uses the
      // folded element hh.
      if ((q + q) * 939 != q) {
        kk ^= (kk + kk) * 427 + (mm + q);
        q += mm * hh;
      } else {
        q = Integer.rotateLeft(mm, mm & 31) - q * kk;
      }
      int rr = kk ^ (kk + kk) * 259 - (kk ^ mm);
      for (int k = 0; k < 2; k++) {
        q ^= (rr + mm) * 357;
      }
      int ss = rr - (hh ^ q);
      kk = ss - (mm - ss ^ ((ss | mm) ^ ss & 0x1af));
    }
    // High word from the mix, low word from kk masked to avoid sign extension.
    return ((long) (Integer.rotateLeft(kk, 8) - q ^ mm) << 32) ^ ((long) kk & 0xFFFFFFFFL);
  }

  /** Hash d'une chaine (parcourue a l'envers) combinee avec un code. */
  public int hashStringWithSeed(String pwd, int code) {
    int mm = seed ^ code;
    int q = Integer.bitCount(mm) ^ 969039252;
    String s = pwd == null ? "" : pwd;
    int len = Math.min(s.length(), 64);
    int rr = 969039252;
    for (int ii = 0; ii < len; ii++) {
      // Chars are read from the last kept one backwards; with 70 chars only 0..63 are used, 63
      // first.
      char cur = s.charAt(len - 1 - ii);
      int ff = (q ^ (q - cur ^ (Integer.reverse(mm) ^ q))) - (mm + mm);
      int dd = rr + ((mm | mm) ^ mm & 193);
      // dd - (dd ^ 1) is -1 when dd is even and 1 when it is odd, so rr is always ±1 after this
      // line.
      rr = dd - (dd ^ 1);
      q = ff - rr ^ (rr + mm) * 427;
    }
    return Integer.rotateLeft(rr, 27) ^ mm ^ q;
  }

  /** Decoupe une chaine en morceaux selon un bit du hash. */
  public List<String> splitTokens(String input) {
    int mm = seed;
    int q = Integer.bitCount(mm) ^ 969039457;
    int kk = 969039457;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> mots = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int ff = 0;
    while (ff < len) {
      char ch = s.charAt(ff);
      int rr = q + mm * q;
      // rotateLeft leaves mm unchanged when the distance is 0 or the bits repeat, for example mm
      // of 0 or -1.
      if (Integer.rotateLeft(mm, (seed & 31)) == mm) {
        rr ^= Integer.reverseBytes(kk) ^ kk;
      } else {
        kk -= rr * mm;
      }
      int tt = kk - (seed + rr) * 631;
      int shift = ch & 31;
      for (int ww = 0; ww < 2; ww++) {
        rr = mm + mm;
      }
      mm = Integer.rotateRight(rr, shift);
      q = mm + ch;
      kk = tt ^ (Integer.rotateRight(q, seed & 31) ^ (tt + q) * 835);
      cur = cur.append(ch);
      int uu = Integer.rotateLeft(kk, 8) - q ^ mm;
      // A token closes after the current char when bit 2 (mask 4) of the mix is clear.
      if ((uu & 4) == 0) {
        mots.add(cur.toString());
        cur = new StringBuilder();
      }
      ff++;
    }
    // Chars after the last cut form a final token; empty input gives an empty list.
    if (cur.length() > 0) {
      mots.add(cur.toString());
    }
    return mots;
  }

  /** Decoupe une chaine selon deux bits du hash. */
  public List<String> splitChunks(String source) {
    int mm = seed;
    int q = Integer.reverseBytes(mm) ^ 969039919;
    int kk = 969039919;
    String s = source == null ? "" : source;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    int ii = 0;
    while (ii < len) {
      char cc = s.charAt(ii);
      int rr = kk + (kk - cc ^ kk + seed);
      int tt = rr + (rr >>> (seed & 31) ^ (rr ^ mm));
      int zz = 4;
      do {
        // Signed comparison with int wraparound on q * tt picks which register changes on each of
        // the four passes.
        if (q * tt <= mm) {
          tt -= tt + seed + (q - seed);
        } else {
          mm ^= (tt ^ q) + (mm + tt);
        }
        zz--;
      } while (zz > 0);
      mm ^= mm << (cc & 31);
      kk = (tt >>> (seed & 31)) - (tt ^ q);
      int shift = mm & 31;
      q ^= (kk ^ mm) - Integer.rotateRight(kk, shift);
      for (int jj = 0; jj < 2; jj++) {
        q ^= Integer.rotateLeft(kk, shift);
      }
      int toto = Integer.rotateLeft(kk, 6) ^ mm ^ q;
      chunk = chunk.append(cc);
      // Mask 5 tests bits 0 and 2; a chunk closes only when both are clear.
      if ((toto & 5) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
      ii++;
    }
    // Chars after the last cut form a final chunk.
    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out;
  }

  /** Compte les noms (trim + suffixe hexa derive du hash). */
  public Map<String, Integer> countHashedNames(String[] noms) {
    int mm = seed;
    int qq = Integer.reverse(mm) ^ 969040039;
    int rr = 969040039;
    int len = noms == null ? 0 : Math.min(noms.length, 32);
    Map<String, Integer> res = new LinkedHashMap<>();
    for (int ii = 0; ii < len; ii++) {
      String cur = noms[ii];
      int hh = cur == null ? 0 : cur.hashCode();
      int ff = qq ^ (rr - rr);
      int gg = rr + (rr + ff) * 225;
      int kk = gg ^ ((ff | gg) ^ ff & 406);
      // Low two bits of mm * kk; values 2 and 3 share the default branch.
      int juste = (mm * kk) & 3;
      switch (juste) {
        case 0:
          mm = mm - (mm ^ ff);
          break;
        case 1:
          kk = Integer.highestOneBit(seed) ^ ff;
          break;
        default:
          ff += ff + kk;
      }
      rr = kk + seed;
      qq = (ff - ((mm + rr) * 567 + (mm >> (rr & 31))));
      // Trimmed name plus one or two hex digits ("0" to "1f"); null names contribute an empty base
      // string, and counting works as in countHashedStrings.
      String cleMot = (noms[ii] == null ? "" : noms[ii].trim()) + Integer.toHexString((Integer.rotateLeft(rr, 7) ^ mm ^ qq) & 31);
      Integer prev = res.get(cleMot);
      int ccc = prev == null ? 1 : (prev + 1);
      res.put(cleMot, ccc);
    }
    return res;
  }

  /** Hachage octet par octet (au plus 32) avec un modificateur. */
  public byte[] mixBytes(byte[] source, int modifier) {
    int m = modifier ^ seed;
    int qq = Integer.bitCount(m) ^ 969039541;
    int rr = 969039541;
    int len = source == null ? 0 : Math.min(source.length, 32);
    byte[] sortie = new byte[len];
    int ii = 0;
    while (ii < len) {
      byte cur = source[ii];
      // (rr | rr) is rr, so the expression reduces to rr & 259.
      rr = rr ^ ((rr | rr) ^ rr & 259);
      qq ^= Integer.bitCount(rr) ^ m;
      m = m ^ rr ^ qq;
      for (int jj = 0; jj < 2; jj++) {
        qq = qq + (Integer.lowestOneBit(seed) ^ rr);
      }
      // The first branch is the only place the byte value enters this round.
      if ((rr ^ m) == qq) {
        m = m + ((cur + m) * 213 ^ (seed * rr)) ^ qq;
      } else {
        rr = rr - ((rr + m) * 7 ^ (rr << (m & 31)));
      }
      // The byte cast below keeps the low 8 bits of this int.
      int out = Integer.rotateLeft(rr, 16) - qq ^ m;
      sortie[ii] = (byte) out;
      ii++;
    }
    return sortie;
  }

  /** Melange octet par octet (au plus 32) avec un code et plusieurs passes. */
  public byte[] scrambleBytes(byte[] source, int code) {
    int m = code ^ seed;
    int qq = Integer.reverseBytes(m);
    qq = qq ^ 969039753;
    int rr = 969039753;
    int len = source == null ? 0 : Math.min(source.length, 32);
    byte[] out = new byte[len];
    int ii = 0;
    while (ii < len) {
      byte cur = source[ii];
      // cur & 31 uses the sign-extended byte, so negative bytes still give a shift in 0..31.
      int mm = m + (rr << (cur & 31));
      int kk = qq + (qq + rr + (rr + cur) * 591);
      int pass = 3;
      while (pass > 0) {
        // Signed comparison with wraparound; each of the three passes either multiplies rr by kk
        // or adds to mm.
        if ((mm + kk) * 653 > kk) {
          rr *= kk;
        } else {
          mm += kk ^ rr;
        }
        pass--;
      }
      for (int z = 0; z < 2; z++) {
        kk = kk - (((Integer.reverse(seed)) ^ mm) > kk ? ((rr + mm) * 979) : (((seed + kk) - (Integer.reverseBytes(rr) ^ mm))));
      }
      m = mm - (cur ^ kk);
      int nn = kk ^ (Integer.reverse(seed) ^ kk);
      qq = nn + ((rr + nn) * 907 - (rr >>> (seed & 31)));
      // Only the low 8 bits of the mix are stored.
      out[ii] = (byte) (Integer.rotateLeft(rr, 27) - qq ^ m);
      ii++;
    }
    return out;
  }

  /** Hachage avec inversion de chaine. */
  public String reverseAndMix(String str) {
    int qq = seed;
    int rr = Integer.bitCount(qq) ^ 969039137;
    int kk = 969039137;
    String s = str == null ? "" : str;
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    int ii = 0;
    while (ii < len) {
      // The output is built from the last kept char backwards, one char per input char.
      char cur = s.charAt(len - 1 - ii);
      qq = (qq ^ (Integer.highestOneBit(seed) ^ kk)) + ((seed ^ kk) + (kk + rr) * 917);
      rr += cur ^ kk;
      for (int ww = 0; ww < 4; ww++) {
        kk = (kk + qq) * 885 ^ ((seed | kk) ^ kk & 976);
      }
      // Same printable mapping: values 32..95.
      out.append((char) (((Integer.rotateLeft(kk, 18) + rr ^ qq) & 63) + 32));
      ii++;
    }
    return out.toString();
  }

  /** Melange octet par octet (au plus 32) avec un sel. */
  public byte[] shuffleBytes(byte[] source, int salt) {
    int m = salt ^ seed;
    int qq = Integer.reverseBytes(m) ^ 969039763;
    int rr = 969039763;
    int len = source == null ? 0 : Math.min(source.length, 32);
    byte[] out = new byte[len];
    int ii = 0;
    while (ii < len) {
      byte cur = source[ii];
      int kk = 3;
      do {
        // Signed comparison, so the branch taken depends on the sign of rr ^ m as well as its
        // size.
        if ((rr ^ m) > m) {
          qq -= m - seed + Integer.rotateLeft(qq, seed & 31);
        } else {
          qq += Integer.reverse(seed) ^ rr;
        }
        kk--;
      } while (kk > 0);
      for (int step = 2; step >= 0; step--) {
        // step runs 2, 1, 0; m sets its own shift amount, so the three passes chain rather than
        // overwrite.
        m = rr >>> (m & 31) ^ Integer.rotateRight(qq, rr & 31) ^ (qq + rr) * 5 + (rr - step);
      }
      int nn = qq + Integer.rotateLeft(rr, (cur & 31));
      m -= Integer.reverse(rr) ^ nn;
      rr = m - cur;
      qq = (nn >> (m & 31) ^ (nn + nn) * 265);
      // Only the low 8 bits of the mix are stored.
      out[ii] = (byte) (Integer.rotateLeft(rr, 7) + qq ^ m);
      ii++;
    }
    return out;
  }

  /** Hash 64 bits depuis deux int, combine avec un PGCD d'Euclide. */
  public long gcdSeeded(int xx, int yy) {
    int[] parts = new int[2];
    int m = xx ^ yy ^ seed;
    int rb = Integer.reverseBytes(m);
    int qq = 0x39c260b5 ^ rb;
    int rr = Integer.rotateLeft(m, 21) - rb;
    int ss = (qq + rr) * 799 - (rr + xx) * 637;
    parts[0] = Integer.rotateRight(rr, rr & 31);
    parts[1] = Integer.bitCount(qq) ^ ss;
    for (int k = 0; k < 2; k++) {
      // ss -= ss - parts[k] sets ss to parts[k], so ss equals parts[1] after the loop.
      ss -= ss - parts[k];
    }
    if (ss * rr != 0) {
      qq ^= (qq ^ xx) - (ss - ss);
    } else {
      rr = ss;
    }
    int tt = rr - (ss + qq - ((qq | qq) ^ qq & 0x306));
    // Both gcd operands are at least 1, so the loop ends with the gcd in a.
    long a = Math.abs((long) xx) + (ss & 0xff) + 1L;
    long b = Math.abs((long) yy) + (tt & 0xff) + 1L;
    while (b != 0L) {
      long t = a % b;
      a = b;
      b = t;
    }
    // Precedence: a ^ (rotated ^ ss ^ qq), the int sign-extended to long.
    return a ^ (Integer.rotateLeft(tt, 28) ^ ss ^ qq);
  }

  /** Hash 64 bits depuis deux int, combine avec un PGCD d'Euclide. */
  public long euclidCombine(int aa, int bb) {
    int mm = aa ^ bb ^ seed;
    int qq = Integer.bitCount(mm) ^ 969039710;
    int rr = 969039710;
    // Tests the low two bits of (qq & 0x45) ^ (qq | constant); only when both are 0 is rr replaced
    // by a shifted value.
    if (((qq & 0x45 ^ (qq | 0x39c25f5e)) & 3) == 0) {
      rr = 0x39c25f5e ^ 969039710 >> (mm & 31);
    }
    int dd = (rr + rr) * 837 + ((mm + rr) * 927 + ((seed | mm) ^ mm & 249));
    int ff = rr + (Integer.lowestOneBit(dd) ^ dd ^ (dd ^ mm));
    // Here the low byte of mm itself offsets the first operand, keeping it at least 1.
    long out = Math.abs((long) aa) + (mm & 255) + 1L;
    long t2 = Math.abs((long) bb) + (ff & 255) + 1L;
    while (t2 != 0) {
      long x = out % t2;
      out = t2;
      t2 = x;
    }
    // Precedence: out ^ (mm ^ (rotateLeft(ff, 25) + dd)).
    return out ^ (mm ^ Integer.rotateLeft(ff, 25) + dd);
  }

  /** Hash 64 bits depuis deux int, avec branche sur le bitCount et PGCD d'Euclide. */
  public long euclidCombineB(int aa, int bb) {
    int mm = aa ^ bb ^ seed;
    int qq = Integer.bitCount(mm) ^ 0x39c25f45;
    // Signed comparison with wraparound: any sum at or below 4, including every negative sum,
    // takes the first branch.
    if (mm + qq <= 4) {
      qq += Integer.rotateLeft(969039685, mm & 31) + (mm + mm);
    } else {
      mm ^= Integer.rotateLeft(qq, 5) + (qq ^ qq);
    }
    int dbl = mm + mm;
    int rr = dbl + (dbl >>> (seed & 31) ^ (Integer.reverseBytes(aa) ^ dbl));
    int ss = qq ^ (rr * qq ^ ((rr | mm) ^ rr & 0x23c));
    long tx = Math.abs((long) aa) + (mm & 0xff) + 1L;
    long ty = Math.abs((long) bb) + (rr & 0xff) + 1L;
    while (ty != 0L) {
      long t = tx % ty;
      tx = ty;
      ty = t;
    }
    // Precedence: tx ^ (mm ^ (rotateLeft(rr, 23) - ss)), sign-extended before the XOR with the
    // gcd.
    return tx ^ (mm ^ Integer.rotateLeft(rr, 23) - ss);
  }
}
