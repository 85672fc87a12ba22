/*
 * Deterministic mixing routines that turn strings, int, long, byte and double arrays, maps and
 * single ints into hashes, bucket histograms, split pieces, scrambled copies, sorted derived
 * values and match indexes. Each method builds its own local state words from the shared seed
 * field and its arguments, folds each input element into that state in turn, and derives its
 * output from the final or running state, so a result depends only on the arguments and the
 * current seed. Most methods read at most 64 characters or 32 elements and treat null input as
 * empty. No call order is required between methods. digestInt also runs its argument through
 * HashMixer9 first.
 */
package app.hash143;

import app.hash150.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
  
    public final long baseKey = 254751043L;
    /**
     * Public and mutable: every method reads seed when it is called as the starting point of its
     * state, so assigning a new value changes the output of all later calls.
     */
    public int seed = 143625;
     
    /**
     * Spreads the first 64 characters of input, read last to first, over four buckets and returns
     * their weights. Each character adds a weight of 1 to 4 to one bucket, so for a 10-character
     * string the four counts sum to between 10 and 40. Null or empty input returns {0, 0, 0, 0}.
     */
    public int[] bucketHistogram4(String input) {
        int acc = seed;
        int s0 = (Integer.reverse(seed) ^ 0xf2f3445);
        int s1 = 254751813;
        
        String src = (input == null) ? "" : input;
        // Longer strings are cut to their first 64 characters, and the reverse walk starts at
        // index n - 1, so it reads the last of those 64 characters, not the last character of the
        // whole string.
        int n = Math.min(src.length(), 64);
        
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            
            int t = s1 - ((acc + acc) * 463 + (s0 + c));
            s1 = t + (t - t - (Integer.reverse(t) ^ t));
            Integer.highestOneBit(c);
            Integer.reverse(seed);
            for (int k = 0; k < 4; k++) {
                // s0 - (s0 - s1) equals s1, so each pass leaves s0 holding the current value of
                // s1.
                s0 -= s0 - s1;
            }
            int k = 2;
            int last;
            // The do-while body runs for k = 2 and then k = 1, so last ends equal to seed.
            do {
                int mix = s1 - (s0 ^ s1);
                last = seed;
                s1 = mix * last ^ (s0 ^ k);
            } while (--k > 0);
            int v = s1 - last - (c + s1);
            acc += (v + acc) * 603 - (s1 - last);
            s0 = v ^ Integer.rotateLeft(v, acc & 0x1f);
            
            // Masking off the sign bit keeps idx non-negative. Java's % keeps the sign of the
            // dividend, so a raw value of -7 would give -3 and the array access would throw
            // ArrayIndexOutOfBoundsException.
            int idx = (Integer.rotateLeft(s1, 5) + s0 ^ acc) & 0x7fffffff;
            // The weight (s0 & 3) + 1 is always 1 to 4, so a bucket grows by at least one for each
            // character that lands in it.
            buckets[idx % 4] += ((s0 & 3) + 1);
        }
        return buckets;
    }

     
    /**
     * Mixes needle into the start state, then walks the first 32 elements and records each
     * position whose derived value equals needle. The loop has no break, so a later match
     * overwrites an earlier one and the last matching index is returned. -1 means nothing matched,
     * which includes null or empty arr.
     */
    public int findMatchIndex(int[] arr, int needle) {
        int s0 = (seed ^ needle);
        int s1 = (Integer.reverse(s0) ^ 0xf2f3437);
        int s2 = 254751799;
        
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        
        for (int i = 0; i < n; i++){
            int v = arr[i];
            int w = s1 ^ (s1 - s0 ^ s1 + v);
            
            for (int k = 3; k > 0; k--) {
                // (lowestOneBit(w) ^ w) is w with its lowest set bit cleared, and the comparison
                // with s2 is signed.
                if ((Integer.lowestOneBit(w) ^ w) < s2) {
                    s0 += seed ^ w ^ (Integer.reverseBytes(w) ^ s2);
                } else {
                    s2 *= s0;
                }
            }
            for (int k = 2; k > 0; k--) {
                // << and >> bind tighter than ^, so this reads (s2 ^ (w << a)) + ((s0 - k) ^ (s0
                // >> b)). Java uses only the low five bits of an int shift count, so & 31 gives
                // the same shift.
                s2 = (s2 ^ w << (s2 & 31)) + (s0 - k ^ s0 >> (s0 & 31));
            }
            s0 += s0;
            s1 = w ^ (s2 ^ w);
            
            boolean ok = (Integer.rotateLeft(s2, 3) ^ s0 ^ s1) == needle;
            if (ok) {
                hit = i;
            }
        }
        return hit;
    }

     
    /**
     * Hashes the first 64 characters of input, last to first, into one int. k is mixed into the
     * start state, so the same text gives different hashes for different k. Each character runs
     * three rounds against s2 and then one pick branch. Null or empty input returns a value built
     * from k and seed alone.
     */
    public int hashString(String input, int k) {
        int s0 = (k ^ seed);
        int s1 = (Integer.reverseBytes(s0) ^ 0xf2f3174);
        int s2 = 254751092;
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            
            for (int r = 0; r < 3; r++) {
                int rot = Integer.rotateRight(s2, c & 31);
               
                s0 = (s0 ^ (rot ^ 4 ^ (seed | 0xf2f3174)));
                
                s1 ^= (s0 + r) * 47 - seed * s0;
            }
            s1 = (s1 - (s0 + c) * 409);
            s1 = (s1 - (s1 + c) * 57);
            
           
            int s = s1 * s1;
            // Widening s2 to an unsigned long before >>> shifts in zeros from the top, so pick is
            // always 0 to 3.
            int pick = (int) (((s2 & 0xFFFFFFFFL) >>> (s1 & 31)) & 3);
        
            if (pick == 0) {
                s1 ^= (0xf2f3174 | c) ^ 0x124;
            } else if (pick == 1) {
                s = s - ((s1 - s1) ^ (seed + s2) * 633);
            } else if (pick == 2) {
                s = s - (254750800 + (seed ^ s1));
            } else if (pick != 3) {
               
                s = Integer.rotateRight(s, 20);
            } else {
                s1 ^=  (s1 + s) * 441;
            }
            
            // s0 takes the branch result, carrying the squared state into the next character.
            s0 = s + (c ^ 0xf2f3174);
        }
        return Integer.rotateLeft(254751092, 26) ^ s0 ^ s1;
    }

     
    /**
     * Same search rule as findMatchIndex with a different mix: up to 32 elements, the last index
     * whose derived value equals sig wins, and -1 is returned for no match or null data.
     */
    public int findHashIndex(int[] data, int sig) {
        int s0 = (seed ^ sig);
        int s1 = (Integer.reverse(s0) ^ 0xf2f349a);
        int s2 = 254751898;
        
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
    
            int k = data[i];
           
            // & binds tighter than ^, so the added term is (s1 | seed) ^ (s1 & 0x3d6).
            s2 = s2 + ((s1 | seed) ^ s1 & 0x3d6);
            s1 = s1 - ((Integer.highestOneBit(seed) ^ s2) - (s1 ^ s0));
            
            // sel is the low two bits, 0 to 3. Every value reaches a branch, and 3 falls to
            // default.
            int sel = (Integer.lowestOneBit(k) ^ s2) & 3;
           
            switch (sel) {
                case 1:
                    s0 ^= (s1 + s0) * 551 ^ (s0 ^ s2);
                    break;
                case 2:
                    s0 ^= s1 << (s1 & 31);
                    break;
                case 0:
                    s0 = s2 >> (s1 & 31);
                    break;
                default:
                    s1 -= Integer.rotateLeft(s2, s0 & 31);
                    break;
            }
            
            s0 = (s0 - (k + s2));
            
            boolean hit = (Integer.rotateLeft(s2, 8) + s1 ^ s0) == sig;
            if (hit) {
                found = i;
            }
        }
        return found;
    }

     
    /**
     * Returns one output byte for each of the first 32 bytes of src. Each output byte mixes its
     * source byte with the running state, so it depends on seedVal and on all earlier bytes. Null
     * src gives an empty array.
     */
    public byte[] scrambleBytes(byte[] src, int seedVal) {
        int s0 = (seedVal ^ seed);
        int s1 = (Integer.reverseBytes(s0) ^ 0xf2f3329);
        int s2 = 254751529;
        
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        
        for (int i = 0; i < n; i++) {
            
            // b is a signed byte: source values 128 to 255 arrive as -128 to -1 and are
            // sign-extended in the int arithmetic, while b & 31 still yields 0 to 31.
            byte b = src[i];
        
            int t = s0 - Integer.rotateRight(s2, s1 & 31);
            
            s1 ^= t - s1 + (s1 ^ b);
            
            s0 = ((t ^ Integer.reverseBytes(t)) - (s1 + s2) * 965);
       
            int u = s2 ^ s0 >>> (b & 31);
            
            for (int j = 2; j > 0; j--) {
                int shift = s1 & 31;
                int rot = Integer.rotateLeft(s1, shift);
              
                if (rot >= 19) {
                    s0 += Integer.reverse(u) ^ u;
                } else {
                    s0 ^= (u + s1) * 903 - Integer.rotateLeft(s0, shift);
                }
            }
            
            s2 = u + ((seed ^ s0) + b * s0);
            
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s2, 13) - s1 ^ s0);  
        }
        return out;
    }

    /**
     * Maps value to another int in a fixed number of steps. The first branch test uses only the
     * constant and seed, so for a given seed every call takes the same side.
     */
    public int scrambleIntAlt(int value) {
        int s0 = seed ^ value;
        int s1 = Integer.reverse(s0) ^ 0xf2f31a9;
        int s2 = 254751145;
        int t = s1 ^ (s1 ^ value) - ((s1 | s1) ^ s1 & 0x198);
        if (Integer.rotateRight(254751145, seed & 31) >= 9) {
            s0 ^= Integer.rotateRight(t, value & 31);
            s2 = 0xf2f31a9 ^ Integer.reverse(s0);
        } else {
            t -= s0 - value + 330310033;
        }
        int u = (s2 + seed) * 809 + Integer.rotateRight(s0, t & 31);
        // Four fixed rounds. Each round either grows u or shrinks t, chosen by a signed test on (t
        // + u) * 253, a product that can wrap.
        for (int k = 0; k < 4; k++) {
            if ((t + u) * 253 > 22) {
                u += (s0 | s0) ^ s0 & 0x2d0;
            } else {
                t -= ((t | t) ^ t & 0xcd) + seed * t;
            }
        }
        int w = u ^ s0 + seed - (t - value);
        return Integer.rotateLeft(w - (seed + w), 17) + t ^ s0;
    }

    /**
     * Returns prefix sums: out[i] is the wrapping 64-bit sum of one packed value for each of
     * elements 0 to i. The array has min(length, 32) entries, and null gives an empty array.
     */
    public long[] runningLongSums(int[] vals) {
        int acc = seed;
        int s0 = Integer.bitCount(acc) ^ 0xf2f3171;
        int s1 = 254751089;
        
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        
        for (int i = 0; i < n; i++) {
            s1 = (s1 ^ s1 - s0) + vals[i] * acc;
            s0 += acc * s1;
            int t = acc - Integer.rotateRight(acc, s0 & 31);
            if (t - t > s1) {
                s1 -= t + s0 - ((s1 | s0) ^ s1 & 0x231);
                acc = t + (t ^ t);
            } else {
                acc = t - (s1 ^ t);
            }
            // Precedence makes this ((long) hi << 32) ^ (s1 & 0xFFFFFFFFL): the mixed word fills
            // the upper half and s1 the lower half. The mask stops a negative s1 from
            // sign-extending. For s1 = -1 the lower term is 0x00000000FFFFFFFF rather than all
            // ones, which would flip every bit of the upper word.
            sum += (long) (Integer.rotateLeft(s1, 13) ^ acc ^ s0) << 32 ^ s1 & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counterpart of runningLongSums that subtracts each packed value from a total starting at 0,
     * so out[i] is minus the wrapping sum of the packed values for elements 0 to i.
     */
    public long[] runningLongDifferences(int[] vals) {
        int acc = seed;
        int s0 = Integer.reverse(acc) ^ 0xf2f32fb;
        int s1 = 254751483;
        
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long total = 0L;
        
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            for (int k = 0; k < 2; k++) {
                // acc ^ (L ^ acc) equals L, so each pass sets acc to the lowest set bit of seed.
                // The default seed 143625 is odd, so acc becomes 1 before v is mixed in.
                acc ^= Integer.lowestOneBit(seed) ^ acc;
            }
            int shift = v & 31;
            acc -= Integer.rotateRight(s1, shift) - (v + s0);
            int t = s0 * acc + s1 * s0;
            s1 = t - ((acc + acc) * 311 + ((s0 | t) ^ s0 & 0x295));
            // >>> binds tighter than &, so sel is bits shift and shift + 1 of s0, a value from 0
            // to 3. Values 2 and 3 share the last branch.
            int sel = s0 >>> shift & 3;
            if (sel == 0) {
                s0 ^= s0 >>> (acc & 31) ^ Integer.rotateRight(s1, s0 & 31);
            } else if (sel == 1) {
                s0 ^= Integer.bitCount(s0);
            } else {
                acc += s1;
            }
            total -= (long) (Integer.rotateLeft(s1, 21) ^ acc ^ s0) << 32 ^ s1 & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

     
    /**
     * Folds up to 32 longs, last to first, into one packed 64-bit digest. Null or empty input
     * returns the digest of the start state alone.
     */
    public long foldLongs(long[] vals) {
        int acc = seed;
        int s0 = (Integer.reverse(seed) ^ 0xf2f333f);
        int s1 = 254751551;
        
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        
        for (int i = 0; i < n; i++) {
            long lv = vals[n - 1 - i];
            // XOR of the upper and lower halves squeezes each long into an int so that both halves
            // reach the state. For example, 0x0000000100000002L folds to 3.
            int folded = (int) (lv ^ lv >>> 32);
          
            for (int k = 3; k > 0; k--) {
                s0 = s0 - ((s1 + folded) * 85 - (s1 ^ acc));
                s1 += acc - s1 + s0 * s1;
            }
           
            s0 -= Integer.rotateLeft(s1, acc & 31);
            
            int t = s1 - (s0 - s0);
            
            for (int k = 4; k > 0; k--) {
                t += (t | folded) ^ t & 0x357;
                s0 -= t - s0;
            }
            
            s1 = t ^ (Integer.highestOneBit(folded) ^ s0);
            acc = (acc ^ (Integer.reverse(folded) ^ s0 ^ ((s1 | s0) ^ s1 & 0x18d))) + s0;
        }
        // Same packing as the running sums: the mixed word goes high and s1, taken as unsigned,
        // fills the low 32 bits.
        return ((long) (Integer.rotateLeft(s1, 29) - s0 ^ acc) << 32) ^ s1 & 0xFFFFFFFFL;
    }

     
    /**
     * Eleven-bucket histogram over at most 64 characters read last to first. It uses its own mix
     * and the same per-character weight of 1 to 4.
     */
    public int[] bucketHistogram11(String input) {
        int acc = seed;
        int s0 = (Integer.reverse(seed) ^ 0xf2f3473);
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
          
            int t = (s0 ^ s0) - ((s0 | acc) ^ s0 & 0x117);
            // reverseBytes moves the character's 16 bits into the top two bytes of the int before
            // it is mixed.
            int u = s0 - (Integer.reverseBytes(c) ^ acc);
            if (u - t > u) {
                u += Integer.rotateLeft(t, seed & 31) ^  Integer.rotateLeft(t, u & 31);
                acc += u - c + (acc + c) * 461;
            } else {
                t ^= Integer.highestOneBit(u) ^ u;
            }
            s0 = u - ((u + acc) * 891 ^ t - seed);
            
            int combo = Integer.highestOneBit(c) ^ acc ^ t;
            combo  = Integer.rotateLeft(combo, 22);
            combo -= s0;
            
            // Clearing the sign bit keeps idx % 11 in the range 0 to 10.
            int idx = (combo ^ acc) & 0x7fffffff;
            buckets[idx % 11] += ((s0 & 3)  + 1);
        }
        return buckets;
    }

     
    /**
     * Another mix with the findMatchIndex rule: the last index among up to 32 elements whose
     * derived value equals needle, or -1.
     */
    public int findMatchIndexAlt(int[] arr, int needle) {
        int s0 = (seed ^ needle);
        int s1 = (Integer.bitCount(s0) ^ 0xf2f346b);
        int s2 = 254751851;
        
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            
            int[] window = { s1 ^ s1, s0 - s0, Integer.rotateRight(s0, seed & 31)} ;
          
            for (int j = 0; j < 3; j++) {
                s2 -= Integer.bitCount(window[j]) ^ s2;
            }
        
            int t = s0 + (s1 + s2);
            int u = s2 ^ t + s2;
            int w = t + ((u | t) ^ u & 0x20b);
            
            for (int j = 3; j > 0; j--) {
             
                // While this test holds, only w changes and the test itself stays the same, so
                // once it is true it holds for the remaining passes.
                if ((Integer.bitCount(seed) ^ u) >= 8) {
                    w = Integer.reverse(v) ^ s1;
                } else {
                    u = w >> (w & 31);
                }
            }
            
            s2 = u - Integer.rotateLeft(s1, w & 31);
            s0 = w + w;
          
            boolean ok = (Integer.rotateLeft(s2, 26) ^ s0 ^ s1) == needle;
            if (ok) {
                hit = i;
            }
        }
        return hit;
    }

     
    /**
     * Maps value to an int in a fixed number of steps. The final branch compares a rotated g with
     * value as signed ints.
     */
    public int scrambleInt(int value) {
        int s0 = (seed ^ value);
        int s1 = (Integer.reverse(s0) ^ 0xf2f3158);
        int s2 = (Integer.rotateRight(s0, seed & 31)) ^ 0xf2f3158;
        
        for (int i = 0; i < 3; i++) {
            s1 = s1 - s2 - (Integer.bitCount(s1) ^ s0);
        }
        int t = s0 ^ ((s0 | s0) ^ s0 & 0x26a);
        int f = s2 + Integer.rotateLeft(t, seed & 31);
        int g = s1 + (t - value);
        int h = Integer.rotateRight(t, f & 31) ^ f * g;
           
        if ((Integer.rotateRight(g, t & 31)) > value) {
            int low = Integer.lowestOneBit(value) ^ t;
            g = (Integer.bitCount(seed) ^ t) + (low - t) ^ low;
        }  else {
            t -= t - g ^ seed * g;
        }
        return Integer.rotateLeft(h, 30) - g ^ t;
    }

    /**
     * Derives one mixed int for each of the first 32 values, then sorts those derived values. The
     * returned array holds the derived values in order, not the inputs, and vals itself is only
     * read. Null gives an empty array.
     */
    public int[] sortInts(int[] vals, boolean asc) {
        int acc = seed;
        int s0 = (Integer.reverse(seed) ^ 0xf2f33ec);
        int s1 = 254751724;
        
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            
            // The unsigned shift keeps sw in 0 to 3. Case 3 is the one that feeds s1 and v into
            // acc.
            int sw = (int) (((s0 & 0xFFFFFFFFL) >>> (s1 & 31))& 3);
           
            switch (sw) {
                case 0:
                    Integer.lowestOneBit(s1);
                    break;
                case 1:
                    Integer.rotateLeft(acc, acc & 31);
                    break;
                case 3:
                    acc ^= s1 >>> (seed & 31) ^ ((s1 | v) ^ (s1 & 0x390));
                    break;
                default: {
                }
            }
            
            int t = seed ^ acc;
            int bits = Integer.bitCount(v) ^ acc;
            s0 -= Integer.reverseBytes(v) ^ acc ^ bits;
            int w = t - t * t;
            s1 = w ^ (w << (s0 & 31)) + (w - w);
            
            out[i] = (Integer.rotateLeft(s1, 29) ^ acc ^ s0);
        }

        // Selection sort over at most 32 entries. Each pass finds the best remaining entry and
        // swaps it into position i, for at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            
            for (int j = i + 1; j < n; j++) {
                
                // With asc true the smaller value wins, so the smallest remaining value moves to
                // position i and the result is in ascending order. With asc false the result is
                // descending.
                boolean betterPre = asc ? out[j] < out[best] : out[j] > out[best];
                boolean better = betterPre ;
                if (better) {
                    best = j;
                }
            }
            // When best == i this swaps the entry with itself and leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of input, kept in their original order, into consecutive pieces
     * whose boundaries come from the mix. Joining the pieces gives those characters back. Null or
     * empty input returns an empty array.
     */
    public String[] splitString(String input) {
        int acc = seed;
        int s0 = (Integer.bitCount(seed) ^ 0xf2f332d);
        int s1 = 254751533;
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            
            if (s1 * s0 == 8) {
                int t = acc ^ s0 << (seed & 31);
                acc = t ^ t + s0 + (s0 - s0);
            } else {
                s1 ^= Integer.highestOneBit(acc) ^ s1;
            }
            int rot = s1 & 31;
            int k = (acc ^ Integer.rotateRight(s1, rot)) - (s0 + s0) * 491;
            int m = s0 ^ ((s1 | k) ^ s1 & 0x192) - Integer.rotateLeft(k, rot);
            s0 = ((m | m) ^ m & 5) - (m ^ Integer.reverse(seed));
            acc = (k + s1) * 251;
            
            // The character is appended before the split test, so every piece is non-empty and
            // ends with the character that triggered it. For example, if the test fires only after
            // 'b' in "abcd", the pieces are "ab" and "cd".
            cur.append(c);
            // A piece ends when bit 2 of the mixed value is clear.
            boolean split = ((Integer.rotateLeft(s1, 28) + s0 ^ acc) & 4) == 0;
            if (split) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end on a split. This is skipped when the last
        // character already closed a piece, so no empty string is added.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Turns the first 64 characters, read last to first, into a string of the same length made of
     * printable ASCII. Each output character depends on the current character and on every
     * character read before it.
     */
    public String scrambleString(String input) {
        int acc = seed;
        int s0 = (Integer.reverseBytes(seed) ^ 0xf2f351d);
        int s1 = 254752029;
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
          
            int mix = s1 + (s1 + s1 ^ (s1 ^ seed));
        
            switch (mix - mix & 3) {
                case 0:
                    s0 += mix >> (seed & 31);
                    break;
                case 1:
                    acc -= ((c | acc) ^ acc & 0x206) + (acc - seed);
                    break;
                case 2:
                    s0 ^= (s0 ^ s0) + (Integer.reverse(seed) ^ mix);
                    break;
                default:
                    s0 ^= c + acc - (mix + s0) * 877;
                    break;
            }
            
            acc ^= (acc + s0) * 897;
  
            for (int k = 0; k < 4; k++) {
                if ((seed + s0) * 977 <= acc) {
                    mix -= acc + s0 ^ (Integer.reverseBytes(s0) ^ mix);
                } else {
                    s0 ^= (acc ^ mix) + (Integer.reverseBytes(acc) ^ s0);
                }
            }
            
            s0 = (s0 ^ mix) + (mix >>> (seed & 31)) ^ c;
            s1 = mix - (acc ^ acc);
            // Masking to six bits and adding 32 maps every output into 32 to 95: a masked 0 gives
            // a space and 63 gives an underscore.
            out.append((char) (((Integer.rotateLeft(s1, 25) ^ acc ^ s0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Eight-bucket histogram that reads characters first to last. Each character adds 1 to 4 to
     * one bucket.
     */
    public int[] bucketHistogram8(String input) {
        int acc = seed;
        int s0 = (Integer.bitCount(seed) ^ 0xf2f325b);
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = s0 - (s0 >>> (c & 31));
        
            acc += (Integer.lowestOneBit(acc) ^ acc) - (t - c);
       
            int s1 = (acc ^ t) - (seed + t) * 945;
            
            for (int j = 3; j > 0; j--) {
                int k = j - 1;
                if (((acc | k) ^ acc & 0xad) != 9) {
                    t = acc >> (t & 31);
                } else {
                    t -= t >> (seed & 31);
                }
            }
            Integer.rotateLeft(t, seed & 31);
            s0 = (seed + acc) * 31;
   
            // The sign bit is cleared before % 8, so s2 is always a valid index from 0 to 7.
            int s2 = (((Integer.rotateLeft(s1, 8) - s0) ^ acc) & 0x7fffffff) % 8;
            buckets[s2] += (s0 & 3) + 1;
        }
        return buckets;
    }

     
    /**
     * Fourteen-bucket histogram over at most 64 characters read last to first, with the same
     * weight of 1 to 4 per character.
     */
    public int[] bucketHistogram14(String input) {
        int acc = seed;
        int s0 = (Integer.bitCount(seed) ^ 0xf2f3288);
        int s1 = 254751368;
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            
            int t = s0 + (s0 + s1);
            int shift = t & 31;
            int v;
            // A signed comparison of rotated s1 with t picks the branch. Both branches set v,
            // which then drives the updates to s1, s0 and acc.
            if (Integer.rotateRight(s1, shift) >= t) {
                v = (seed ^ s1) + (acc << shift) + Integer.rotateLeft(acc, s1 & 31);
            } else {
                v = Integer.rotateLeft(acc, c & 31) ^ acc - seed;
            }
            
            s1 += Integer.rotateLeft(acc, seed & 31) - (v - acc);
            s0 = v - ((c + v) * 143 ^ ((acc | acc) ^ acc & 0x1cf));
            acc += (acc ^ s1) - (s1 + s1) * 629;
                    
            int idx = (Integer.rotateLeft(s1, 6) ^ acc ^ s0) & 0x7fffffff;
            buckets[idx % 14] += ((s0 & 3) + 1);
        }
        return buckets;
    }

     
    /**
     * Builds a new map whose keys are prefix, then the original key, then a hex tag derived from
     * the key's hashCode and the running state. Values are converted with String.valueOf.
     * LinkedHashMap keeps the input's iteration order, and input is only read. Unlike the array
     * methods, there is no cap on the number of entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int s0 = (Integer.bitCount(seed) ^ 0xf2f34d8);
        int s1 = 254751960;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out; 
        }
        String p = (prefix == null) ? "" : prefix;
       
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            // Null values likewise become "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
         
            int t = s1 - (Integer.highestOneBit(seed) ^ s0 ^ (Integer.reverseBytes(seed) ^ s0));
            
            s0 ^= (acc | h) ^ acc & 0x377;

            for (int i = 0; i < 4; i++) {
                int m = acc ^ (seed ^ acc);
                acc = m & 0x3ad ^ (m | t);
            }
            
            int u = acc ^ (h ^ acc) + (t ^ s0);
            acc = u + (s0 - u ^ ((t | t) ^ t & 0x3a3));
            int w = s0 | s0;
            s1 = t + ((s0 & 0x178 ^ w) - (w ^ s0 & 0x49));
           
            // If two entries produce the same final key, put replaces the earlier value, so out
            // can hold fewer entries than input. Integer.toHexString writes the tag as unsigned
            // lowercase hex without leading zeros.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(s1, 17) ^ acc ^ s0), String.valueOf(e.getValue()));
        }
      
        return out;
    }

     
    /**
     * Mixes x with seed in four fixed rounds. s2 is the constant shifted left by the low five bits
     * of x, so for that term x = 32 acts like x = 0.
     */
    public int mixSeed(int x) {
        int s0 = (seed ^ x);
        int s1 = (Integer.reverseBytes(s0) ^ 0xf2f3521);
        int s2 = 254752033 << (x & 31);
        
        for (int i = 4; i > 0; i--) {
            int k = i - 1;
            if ((s1 + s0) * 311 < k) {
                s1 += (s1 | s1) ^ s1 & 0x385 ^ s2 * s0;
            } else {
                s0 += s1 * k + Integer.rotateLeft(s2, s2 & 31);
            }
        }
        int t = s1 + (s1 - s1 - (s0 + s0) * 309);
        int u = t + (s2 - s0 ^ t + s0);
        return Integer.rotateLeft(s2 + (s0 + u) * 179, 25) + u ^ s0;
    }

    /**
     * Like splitString, but reads the first 64 characters last to first. Each piece therefore
     * holds characters in reversed order, and the joined list is the reverse of that prefix; for
     * example "abc" may yield ["cb", "a"]. Returns a mutable ArrayList, which is empty for null or
     * empty input.
     */
    public List<String> splitWords(String input) {
        int acc = seed;
        int s0 = (Integer.reverse(seed) ^ 0xf2f32f0);
        int s1 = 254751472;
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            
            int t = acc + (acc * seed + (seed + s1) * 637);
            int u = s1 ^ (Integer.highestOneBit(t) ^ t);
            s0 -= Integer.rotateRight(u, t & 31);
            int w = t - u * t;
            acc = w ^ (u & 0x34d ^ (u | w));
            if (s0 == 0) {
                s1 = s0 - c;
            } else {
                s1 = s0 - (s0 + s0) * 503;
            }
          
            cur.append(c);
            int mask = 0x3;
            // A piece ends only when both low bits of the mixed value are clear.
            boolean split = ((Integer.rotateLeft(s1, 20) ^ acc ^ s0) & mask) == 0;
            if (split) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

     
    /**
     * Combines a and b in constant time. b enters only the start value, while a also feeds s1 and
     * the later steps, so the two arguments play different roles.
     */
    public int combineInts(int a, int b) {
        int s0 = (b ^ a ^ seed);
        // + binds tighter than ^, so this is bitCount(s0) ^ 0xf2f3291 ^ (254751377 + a).
        int s1 = Integer.bitCount(s0) ^ 0xf2f3291 ^ 254751377 + a;
      
         for (int i = 0; i < 2; i++) {
            if (s1 > 0) {
               s0 -= s0 ^ a;
            } else {
             s0 += s0 >>> (seed & 31);
            }
        }
        int t = (Integer.highestOneBit(254751377) ^ 0xf2f3291) + (s0 - s1) - (a + s0) * 531;
        return Integer.rotateLeft(254751377, 7) - (t - ((t ^ 0xf2f3291) - (s0 + t) * 339) - (0xf2f3291 ^ s0)) ^ s0;
    }

    /**
     * Returns one output byte for each of the first 32 bytes of src, chaining state from byte to
     * byte under x. Null src gives an empty array.
     */
    public byte[] mixBytes(byte[] src, int x) {
        int s0 = (x ^ seed);
        int s1 = (Integer.reverseBytes(s0) ^ 0xf2f3351);
        int s2 = 254751569;
       
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        
        for (int i = 0; i < n; i++) {
            byte p = src[i];
          
            // For the sign-extended byte, lowestOneBit is 0 when p = 0 and otherwise a single
            // power of two up to 128; p = -128 gives 128.
            if ((Integer.lowestOneBit(p) ^ s2) > 26) {
                s0 ^= s2 * s1;
            } else {
                int t = s2 + (s2 + s2) * 327;
                s2 = t ^ (Integer.rotateRight(t, s1 & 31) ^ (s1 + t) * 519);
            }
            int shift = (s0 + (Integer.highestOneBit(seed) ^ s1) - (s2 - s1 + ((seed | s2) ^ s2 & 0x261))) & 31;
            // For any negative byte, highestOneBit returns Integer.MIN_VALUE, because sign
            // extension sets bit 31.
            s0 = (s1 >>> shift) + (Integer.highestOneBit(p) ^ s2);
            s2 = (s2 + s0) * 547 ^ (s2 ^ s0);
            
            out[i] = (byte) (Integer.rotateLeft(s2, 7) + s1 ^ s0);
        }
        return out;
    }
    
    /**
     * Returns seedLocal packed longs, with the count clamped to 0 to 64: zero or negative gives an
     * empty list and 100 gives 64. seedLocal also seeds s0, so the count and the values are tied
     * together.
     */
    public List<Long> generateLongs(int seedLocal) {
        int s0 = seed ^ seedLocal;
        int s1 = 254752003;
        int s2 = Integer.bitCount(s0) ^ 0xf2f3503;
        
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedLocal));
      
        for (int i = 0; i < n; i++) {
            int t = s0 - (s2 - s0);
            int u = t ^ (s1 * t ^ (s2 ^ seed));
            s0 = u + (u ^ seed ^ s1 - seed);
            s1 -= s2 * i + ((s0 | i) ^ s0 & 0x2a2);
         
            int sel = s1 * s1 & 3;
        
            if (sel == 0) {
                s2 = s2 * s0 - Integer.rotateLeft(s1, s2 & 31);
            } else if (sel == 1) {
                s0 += (s0 + s1) * 787 + s1 * s2;
            } else if (sel != 2) {
                s0 += s0 >>> (s2 & 31);
            } else {
                s2 ^= s1 >>> (s1 & 31) ^ (Integer.reverse(s1) ^ s1);
            }
            // Integer.SIZE is 32, so the mixed word fills the upper half and s1, masked to
            // unsigned, the lower half.
            out.add(((long) (Integer.rotateLeft(s1, 26) - s2 ^ s0) << Integer.SIZE) ^ (s1 & 0xFFFFFFFFL));
        }
        return out;
    }

      
    /**
     * Runs Euclid's remainder loop on |x| and |y|, each raised by one plus a byte taken from the
     * mix state. It then returns the last nonzero divisor XORed with a value built from u, w and
     * s1.
     */
    public long computeGcd(int x, int y) {
        int s0 = (x ^ y ^ seed);
        int s1 = (Integer.reverseBytes(s0) ^ 0xf2f340e);
        int t = s0 - (254751758 + s1) * 745;
        int u = t ^ ((t | x) ^ t & 0x100);
        int w = 254751758 + (u * u - Integer.rotateLeft(u, s1 & 31));
        for (int i = 2; i > 0; i--) {
            int shift = w & 31;
            if (s1 >> shift == 11) {
                w -= seed ^ w;
            } else {
               s1 += w << shift;
            }
        }
        for (int i = 0; i < 2; i++) {
            w -= (Integer.highestOneBit(u) ^ s1) - (seed + w) * 667;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing. Adding the
        // low byte plus one makes both operands at least 1, so the first modulus never divides by
        // zero.
        long a = Math.abs((long) x) + (long) (u & 0xFF) + 1;
        long b = Math.abs((long) y) + (long) (w & 0xFF) + 1;
        // Euclid's algorithm, folded with the mixing state at the end
        while (true) {
            // Example with a = 6 and b = 4: (6, 4) becomes (4, 2), then (2, 0). On the next pass a
            // becomes 0, so tmp = 2 is the divisor that is folded and returned.
            long tmp = a;
            a = b;
            if (a == 0) {
                 a = tmp ^ (u ^ Integer.rotateLeft(w, 2) - s1);
                 break;
            }
            b = (tmp % a);
        }
        return a;
    }

    /**
     * Reverse-order splitter like splitWords with a different mix. A piece ends where bits 1 and 2
     * of the mixed value are both clear.
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int s0 = (Integer.reverse(seed) ^ 0xf2f3196);
        int s1 = 254751126;
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            
            s0 ^= (acc >> (s0 & 31)) - ((s0 | acc) ^ s0 & 0x256);
            int t = s1 - ((s1 + acc) * 545 - (acc ^ c));
            acc -= Integer.rotateRight(acc, t & 31);
            
            int branch = (Integer.reverse(c) ^ s0) & 3;
            switch (branch) {
            case 0:
                s0 ^= t * t ^ acc + s0;
                break;
            case 1:
                acc += s0 + s0 + (t ^ s0);
                break;
            case 2:
                acc -= (Integer.lowestOneBit(acc) ^ acc) - (t ^ t);
                break;
            case 3:
                acc -= Integer.rotateRight(t, acc & 31);
                break;
            default:
                acc -= (seed | t) ^ t & 0x239 ^ (Integer.reverseBytes(t) ^ acc);
                break;
            }
            
            s1 = t + Integer.rotateRight(acc, acc & 31);
            
            cur.append(c);
            boolean split = ((Integer.rotateLeft(s1, 28) ^ acc ^ s0) & 6) == 0;
            if (split) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

     
    /**
     * Per-byte digest of the first 32 bytes under key. The output length equals the number of
     * bytes read, and null gives an empty array.
     */
    public byte[] hashBytes(byte[] src, int key) {
        int s0 = (key ^ seed);
        int s1 = (Integer.reverse(s0) ^ 0xf2f340d);
       
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            int t = Integer.rotateRight(s0, s0 & 31) - (seed + s1);
           
            for (int j = 4; j > 0; j--) {
                if (((t | s1) ^ t & 0x1a1) > s1) {
                    s1 += s1 - seed;
                } else {
                    s0 -= Integer.reverse(b) ^ t;
                }
            }
            int u = s1 + (s0 * s1 + (b + t));
         
            for (int j = 3; j > 0; j--) {
                t ^= t - seed;
                s0 -= s0 ^ t;
            }
            s1 = u * s0;
        
            // + binds tighter than ^, so the rotated argument is t ^ (seed + t + (t + s0) * 93).
            out[i] = (byte) (Integer.rotateLeft(t ^ seed + t + (t + s0) * 93, 5) + s1 ^ s0);
        }
        return out;
    }

    /**
     * Forward-order counterpart of scrambleString, with the same 64-character prefix, the same
     * output length and the same 32 to 95 character range.
     */
    public String mixString(String input) {
        int acc = seed;
        int s0 = (Integer.reverseBytes(seed) ^ 0xf2f339a);
        int s1 = 254751642;
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        StringBuilder out = new StringBuilder();
        
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            
            int t = acc ^ (acc ^ s1);
            int u = t + ((s0 | t) ^ s0 & 0x143);
            s0 -= ((s0 | s1) ^ s0 & 0x3c9) - (Integer.highestOneBit(s0) ^ s1);
            acc = u - ((seed + u) * 961 - (s0 - c)) + s0 * c;
         
            for (int j = 3; j > 0; j--) {
                // s1 - seed != s1 holds exactly when seed is nonzero. With a nonzero seed every
                // pass takes the first branch, which sets s0 to reverseBytes(c).
                if (s1 - seed != s1) {
                    s0 ^= Integer.reverseBytes(c) ^ s0;
                } else {
                    s1 += (Integer.reverseBytes(s0) ^ s0);
                }
            }

            out.append((char) (((Integer.rotateLeft(s1, 11) ^ acc ^ s0) & 0x3f) + 32));
        }
        return out.toString();
    }

      
    /**
     * Another forward-order string mixer with the same output length and character range as
     * mixString.
     */
    public String mixStringAlt(String input) {
        int acc = seed;
        int s0 = (Integer.reverseBytes(seed) ^ 0xf2f3470);
        int s1 = 254751856;
        
        String src = (input == null) ? "" : input;
        int n = Math.min(src.length(), 64);
        
        StringBuilder out = new StringBuilder();
        
        for (int i = 0; i < n; i++) {
           char c = src.charAt(i);
            
            int t = s0 - (acc + acc) * 549;
            int u = t + t * c;
            acc -= u >> (seed & 31);
            if ((s1 + seed) * 387 >= acc) {
                s0 = (u + u) * 93 + (u & 0x137 ^ (u | c));
                s1 -= Integer.rotateLeft(s0, seed & 31) ^ (Integer.reverse(seed) ^ acc);
            } else {
                s0 = u + (acc + u);
            }
            s1 = (s1 ^ c) - ((seed | s0) ^ s0 & 0x20e) ^ s1 ^ s0 * s0;
            
            // The loop runs once, with k = 1, so the shift count k - 1 is 0 and the test compares
            // s1 itself with 28.
            for (int k = 1; k > 0; k--) {
                if (s1 << (k - 1 & 31) <= 28) {
                    s1 -= (Integer.reverseBytes(seed) ^ s1) - s0 * acc;
                } else {
                    s0 += (seed + s1) * 167;
                }
            }
        
            out.append((char) (((Integer.rotateLeft(s1, 26) - s0 ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** DigestMatrix: Computes composite 64-bit digest from 2D input array. */
     
    public long digestMatrix(int[][] mat) {
        // Reads at most 16 rows and 16 columns per row, row by row. Null rows are skipped and
        // shorter rows use their own length, so ragged arrays are accepted. Null or empty mat
        // gives the digest of the start state.
        int acc = seed;
        int s0 = (Integer.reverseBytes(seed) ^ 0xf2f33e2);
        int s1 = 254751714;
 
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
       
        for (int i = 0; i < n; i++) {
            
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                // & 31 applies to the whole sum acc + (reverse(s1) ^ s1), which keeps the left
                // shift in 0 to 31.
                int t = (s1 << (acc + (Integer.reverse(s1) ^ s1) & 31)) - Integer.rotateLeft(s1, v & 31);
                s1 ^= t ^ seed;
                int u = t ^ ((seed | t) ^ t & 0xc6) - (t + s0);
              
                for (int k = 0; k < 3; k++) {
                    s1 += s0 + u - Integer.rotateRight(s0, seed & 31);
                    u -= (u << (u & 31)) + (u ^ k);
                }
            
                acc = u ^ (u + u) * 853;
            }
        }
        // hi is sign-extended to long, but shifting by 32 pushes those extension bits out. s1
        // fills the low word as unsigned.
        long hi = Integer.rotateLeft(s1, 27) + s0 ^ acc;
        return (hi << 32) ^ (s1 & 0xFFFFFFFFL);
    }

     
    /**
     * Passes val through a new HashMixer9's mixInt first, then mixes that result with seed, so the
     * outcome depends on both classes.
     */
    public int digestInt(int val) {
        int bridge = new HashMixer9().mixInt(val);
        int s0 = (seed ^ bridge);
        int s1 = (Integer.reverseBytes(s0) ^ 0xf2f330a);
        int s2 = s0 + (Integer.reverseBytes(s0) ^ s1 ^ 254751498 - s1);
        int s3 = 0xf2f330a ^ s1 * s1 - (254751498 << (bridge & 31));
        
        // Two fixed rounds, i = 2 then i = 1. In the else branch the shift i - 1 is 1 on the first
        // round and 0 on the second.
        for (int i = 2; i > 0; i--) {
            if (s1 << (s2 & 31) < s3) {
                s1 += (s3 + s2) * 195 + (s2 + bridge);
            } else {
                s1 ^= (s2 ^ s3) - (s3 << (i - 1 & 31));
            }
        }
        int t = s1 - ((s3 ^ s2) - Integer.rotateRight(s2, s3 & 31));
        int u = (Integer.highestOneBit(s2) ^ s2 ^ t) * s2 ^ s3 - seed;
        for (int i = 0; i < 2; i++) {
            s2 += s2 - s3;
        }
        return s2 ^ Integer.rotateLeft(s3, 23) + u;
    }

    /**
     * Assigns each of up to 32 values, read last to first, to one of 14 buckets and stores v ^ s0
     * in that bucket's list, so the lists hold transformed values, not the inputs. The TreeMap
     * iterates keys in ascending order and holds only keys that received a value. Within a list,
     * later array elements come first.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] vals) {
        int s0 = Integer.reverse(seed);
        int s1 = 254751348;
        s0 = s0 ^ 0xf2f3274;
        
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
       
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        
        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];
         
            int t = s0 * s1;
            int u = s0 + (t + s1);
            s0 = u + (s1 - s1 + ((u | t) ^ u & 0x1b6));
            int w = t * v - ((seed | s1) ^ s1 & 0x338);
            for (int j = 0; j < 2; j++) {
                if (s1 * s1 < 8) {
                    w -= (s1 | v) ^ s1 & 0x284;
                } else {
                    s1 = (s1 + j) * 129 - (w + j);
                }
            }
           
            // Using Integer.MAX_VALUE as a mask clears the sign bit, so the key is 0 to 13.
            int k = ((w ^ Integer.rotateLeft(s1, 1) ^ s0) & Integer.MAX_VALUE) % 14;
            // The list for a key is created the first time that key appears.
            List<Integer> list = groups.get(k);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(k, list);
            }
        
            list.add(v ^ s0);
        }
        return groups;
    }

    /**
     * Branches on a signed comparison of val with a fixed threshold. Values at or above it rebuild
     * s2 from t and s1; other values keep s2 at its start value. For example, val = 0 takes the
     * else branch.
     */
    public int transformInt(int val) {
        int s0 = (seed ^ val);
        int s1 = Integer.reverseBytes(s0) ^ 0xf2f327d;
        int s2 = 254751357;
       
        int t = (s0 ^ s1) - (s1 + s2) * 31;
        int u;
        if (254750772 <= val) {
            s2 = 254751357 + (t - s1);
            u = s2 >> (t & 31) ^ (s1 + s2) * 175;
        } else {
            u = t - ((0xf2f327d | t) ^ 0x78);
        }
        int w = u << (seed & 31);
        return (val | s2) ^ s2 & 0x28b ^ w - val ^ w ^ (u ^ Integer.rotateLeft(s2, 1));
    }

     
    /**
     * Maps val to an int in a fixed number of steps. The first branch compares a seed-rotated
     * constant with t = (seed ^ val) - seed.
     */
    public int transformIntAlt(int val) {
        int s0 = (seed ^ val);
        Integer.reverseBytes(s0);
        int t = s0 - seed;
        int s2 = 254751883;
        if (Integer.rotateLeft(254751883, seed & 31) >= t) {
            int u = 254751883 + (Integer.rotateLeft(254751883, s0 & 31) + 254751883 * val);
            s2 = u ^ (Integer.rotateRight(u, seed & 31) ^ t * s0);
        } else {
            s0 += t << (t & 31);
        }
        // & has lower precedence than *, so sel is the low two bits of the product. A value of 0
        // updates s0; any other value updates t.
        int sel = (t + val) * 329 & 3;
        if (sel != 0) {
            // sel 2 and 3 take the rotation term. sel 1 XORs t with t ^ s2, which leaves t equal
            // to s2.
            t ^= sel != 1 ? Integer.rotateRight(s0, val & 31) + (s0 + s0) * 819 : t ^ s2;
        } else {
            s0 += s0 + s2 - (val + s2) * 335;
        }
        int w = t * t ^ (s0 ^ Integer.reverse(t));
        int shift = w & 31;
        int r = w - (Integer.rotateLeft(s2, shift) - (w << shift));
        int q = s2 + (t + t) * 467;
        return r ^ Integer.rotateLeft(q + (q >> (seed & 31)), 21) - t;
    }

     
    /**
     * Folds up to 32 longs, last to first, into a packed 64-bit digest using a mix that differs
     * from foldLongs.
     */
    public long digestLongs(long[] vals) {
        int acc = seed;
        int s0 = (Integer.bitCount(seed) ^ 0xf2f3386);
        int s1 = 254751622;
     
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
       
        for (int i = 0; i < n; i++) {
            long lv = vals[n - 1 - i];
            int folded = (int) (lv ^ (lv >>> 32));
     
            acc += Integer.rotateLeft(s1, acc & 31) - ((folded | s1) ^ s1 & 0x2a8);
            int t = s0 + (s1 + s1) * 741;
            s1 += t * seed - (acc << (s1 & 31));
            int sel = (acc + s1) * 141 & 3;
            if (sel == 0) {
                s1 ^= ((seed + t) * 541);
            } else if (sel != 1) {
                acc += (acc | t) ^ acc & 0x2c;
            } else {
                acc = ((seed + t) * 955);
            }
            
            int u = (s1 | acc) ^ s1 & 0xb7;
            s0 = Integer.rotateLeft(s1, t & 31) ^ u;
        }
        long hi = Integer.rotateLeft(s1, 10) - s0 ^ acc;
        return (hi << 32) ^ (s1 & 0xFFFFFFFFL);
    }

     
    /**
     * Encodes the first 32 bytes under key. Each output byte depends on its source byte and on the
     * state left by earlier bytes.
     */
    public byte[] encodeBytes(byte[] src, int key) {
        int s0 = (key ^ seed);
        int s1 = (Integer.reverse(s0) ^ 0xf2f3525);
        int s2 = 254752037;
 
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        
        for (int i = 0; i < n; i++) {
            byte b = src[i];
      
            for (int j = 2; j > 0; j--) {
                if (((s2 | j) ^ s2 & 0x10c) != s2)  {
                    // >>= is an arithmetic shift, so a negative s2 stays negative.
                    s2 >>= b & 31;
                } else {
                    s0 += (s1 | s1) ^ s1 & 0x2d9 ^ (s2 ^ s2);
                }
            }
            
            s1 += seed + s1;
            s2 = s0 - s0 ^ (s2 ^ s1 >>> (b & 31));
       
            if ((Integer.bitCount(s2) ^ s1) - s1 < s2) {
                s1 = (s2 + s2) * 381;
            } else {
                s2 -= (Integer.bitCount(s2) ^ s1) - (seed ^ s1);
            }
           
            s0 = s1 - s1;
            
            out[i] = (byte) (Integer.rotateLeft(s2, 26) + s1 ^ s0);
        }
        return out;
    }

    /**
     * Transforms the first 32 bytes under key, one output byte per input byte with state chained
     * from byte to byte. Null src gives an empty array.
     */
    public byte[] transformBytes(byte[] src, int key) {
        int s0 = key ^ seed;
        int s1 = 254751685;
        int s2 = (Integer.bitCount(s0) ^ 0xf2f33c5);
    
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        
        for (int i = 0; i < n; i++) {
            
            byte v = src[i];
            int t = s0 + s1 ^ v;
            
            switch ((t + t) * 601 & 3) {
            case 0: {
                s1 ^= Integer.bitCount(t) ^ s1;
                break;
            }
            case 1: {
                s1 -= (s2 | s1) ^ s2 & 0x2d2;
                break;
            }
            default: {
                s2 += Integer.reverse(s1) ^ s2;
            }
            }
            
            int u = t - (s2 >> (s2 & 31));
            s2 = s1 * u;
            // The comparison uses the signed byte v, so source bytes 128 to 255 count as negative.
            if ((Integer.reverseBytes(u) ^ s2) < v) {
                int mask = Integer.reverseBytes(seed) ^ s1;
                s2 = Integer.rotateRight(s2, s1 & 31) ^ mask;
                s0 = u + ((Integer.reverse(seed) ^ s2) + (s1 ^ Integer.lowestOneBit(u)));
            } else {
                s0 = u ^ (v + s1) * 165 + Integer.rotateRight(s1, s1 & 31);
            }
            int w = (Integer.highestOneBit(seed) ^ s2) - (seed + s0);
            s1 = w + (s2 + w);
            
            byte r = (byte) (Integer.rotateLeft(s1, 26) + s2 ^ s0);
          
            out[i] = r;
        }
        return out;
    }

    
    /* Double Scaling Utility */
    public double[] scaleDoubles(double[] in) {
        // Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |s0| +
        // 1. The mix sees the low 32 bits of each value's IEEE 754 bit pattern. By IEEE 754
        // arithmetic, NaN stays NaN, infinities stay infinite, and 0.0 stays 0.0 with its sign.
        int acc = seed;
        int s0 = (Integer.reverse(seed) ^ 0xf2f316a);
        int s1 = 254751082;
      
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
           
            // The cast keeps only the low 32 bits of the 64-bit pattern. Many whole numbers have
            // zero low mantissa bits, so for example 1.0 and 2.0 both give bits = 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = acc ^ Integer.rotateRight(s0, acc & 31) - (Integer.highestOneBit(bits) ^ acc);
            
            s1 = Integer.rotateLeft(s1, bits & 31);
            
            for (int k = 3; k > 0; k--) {
                s0 ^= (s1 | t) ^ s1 & 0xea;
                s1 += Integer.rotateLeft(t, seed & 31);
            }
          
            int adj = t - (s0 >> (s1 & 31) ^ s0 + t);
           
            for (int k = 3; k > 0; k--) {
                if (s0 << (seed & 31) == 21) {
                    adj -= (seed | s0) ^ s0 & 0x27;
                } else {
                    s0 += s0 >>> (seed & 31);
                }
            }
            
            acc = adj ^ s0 - bits;
         
            // The masked value is 0 to 127, so the factor runs from 1.0 to 128.0. The divisor is
            // at least 1.0, so the division never divides by zero.
            out[i] = in[i] * (((Integer.rotateLeft(s1, 12) ^ acc ^ s0) & 0x7f) + 1.0)
                    / (Math.abs((double) s0) + 1.0);
        }
        return out;
    }
}
