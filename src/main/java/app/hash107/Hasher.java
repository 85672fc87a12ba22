/*
 * Computes deterministic, seed-driven hashes, permutations, splits, counts and groupings of
 * arrays, strings, grids and maps. Every method starts from local 32-bit state built from seed,
 * sometimes XORed with an argument, and walks its input once, stirring that state with rotations,
 * XORs, shifts and wrapping multiplies. It then folds the state into each output element or into
 * one packed result. No method writes a field, so calls may come in any order, and the same seed
 * and arguments always give the same result. Input is capped at 32 array elements, 64 characters
 * or list entries, or 16 by 16 grid cells, and null input acts as empty. Each call returns a newly
 * built array, list, map or string.
 */
package app.hash107;

import app.hash102.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}.
 */
public final class Hasher {

    /**
     * Public and mutable; every method reads it at call time, several re-read it inside their
     * loops, so assigning a new value changes all later results without rebuilding the object.
     */
    public int seed = 35667;
    public final long salt;

    public Hasher() {
        salt = 534805325L;
    }

    /**
     * Consumes up to 32 longs and folds them into one packed long; a null or empty array skips the
     * loop and packs only the starting state.
     */
    public long mixLongs(long[] arr) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int s = 534805781;
        int k = reversed ^ 0x1fe07d15;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            // Only the first 32 elements are read, so an array of 40 longs hashes the same as its
            // first 32.
            n = Math.min(arr.length, 32);
        }
        // values are consumed from the end
        for (int idx = 0; idx < n; idx++) {
            // Reads arr[n-1] first and arr[0] last, so reversing the first 32 values generally
            // changes the result.
            long value = arr[n - 1 - idx];
            // Because >>> binds tighter than ^, this XORs the high word into the low word before
            // truncating; for 0x0000000100000002L the folded value is 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = s + (h - h);
            int u = h ^ (Integer.reverseBytes(this.seed) ^ t) + Integer.rotateRight(h, h & 0x1f);
            // Since t - t is zero, the first branch runs whenever t is nonzero and the second only
            // when t is exactly zero.
            if (t - t != t) {
                u -= u - u;
                s = t - (u - t - (k + t) * 93);
            } else {
                s = t + (folded ^ t ^ k >>> (t & 0x1f));
            }
            // Three fixed rounds per element: u is doubled when its rotation equals k, otherwise
            // offset by the round number and multiplied, with int overflow wrapping silently.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(u, j & 0x1f) == k) {
                    u += u;
                } else {
                    u = (u + j) * 867;
                }
            }
            k -= s + s - (k + s);
            h = (u << (k & 0x1f)) + (u + k) * 423;
        }
        // Packs two words: the high 32 bits are (rotateLeft(s, 7) - k) ^ h and the low 32 bits are
        // s taken unsigned; the 0xffffffffL mask stops a negative s, such as -1, from
        // sign-extending over the high word.
        return (long) (Integer.rotateLeft(s, 7) - k ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Returns a new array with one scaled copy of each of the first 32 inputs; null gives an empty
     * array, and the input array is only read.
     */
    public double[] mixDoubles(double[] arr) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int s = 534805450;
        int k = reversed ^ 0x1fe07bca;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix, so doubles whose low
            // mantissa bits are zero, such as 1.0 and 2.0, all contribute bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int current = this.seed;
            int t;
            if (k + current >= h) {
                k -= (k ^ s) - (s + current) * 373;
                t = s ^ (h + k) * 15;
            } else {
                t = s - ((h + k) * 601 - (s - bits));
            }
            int u = h + (t + t);
            int w = t ^ u >> (k & 0x1f);
            h = u ^ k * bits + (k + bits) * 223;
            // The two bits taken from k after an unsigned shift pick one of four paths; path 1
            // changes nothing and path 2 changes nothing that is kept.
            int branch = k >>> (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += h + k + Integer.rotateRight(k, bits & 0x1f);
                    } else {
                        Integer.rotateLeft(h, w & 0x1f);
                    }
                }
            } else {
                h ^= h ^ h ^ w - current;
            }
            k = h * bits + this.seed * h;
            s = k - bits;
            // The factor is 1 to 128 and the divisor is at least 1; casting k to double before
            // Math.abs keeps Integer.MIN_VALUE positive, and inputs of zero, NaN or infinity stay
            // zero, NaN or infinity with the same sign.
            out[idx] = arr[idx] * (((Integer.rotateLeft(s, 4) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Builds a list of packed longs whose length is n clamped to 0..64; n also seeds the state
     * through seed ^ n, so lists for different n need not share a prefix.
     */
    public List<Long> buildLongList(int n) {
        int k = this.seed ^ n;
        int reversed = Integer.reverseBytes(k);
        int s = 534806015;
        int m = reversed ^ 0x1fe07dff;
        List<Long> result = new ArrayList<>();
        // Negative n gives an empty list and n = 100 gives 64 entries.
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int current = this.seed;
            int t = m + m + (s - current);
            s = (s + current) * 727;
            int rounds = 4;
            // The do-while runs its body four times, with rounds going 4, 3, 2, 1, before --rounds
            // reaches 0.
            do {
                int step = s ^ idx;
                int inner = this.seed;
                k ^= step + (t + inner) * 45;
                t = t - inner + (t >> (t & 0x1f));
            } while (--rounds > 0);
            int w = t - (t ^ t);
            if (s * s != idx) {
                w = s * idx;
                k = Integer.rotateRight(w, w & 0x1f);
            } else {
                s += s - idx - Integer.rotateRight(k, k & 0x1f);
            }
            m = w ^ k + w;
            // High word is (rotateLeft(s, 26) - m) ^ k and low word is s as an unsigned value,
            // combined into one long per index.
            result.add(Long.valueOf((long) (Integer.rotateLeft(s, 26) - m ^ k) << 32 ^ s & 0xffffffffL));
        }
        return result;
    }

    /**
     * Counts each of the first 32 strings under a key made of the trimmed text plus a hex suffix
     * from the running state; the map keeps first-insertion order.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int h = this.seed;
        Integer.bitCount(h);
        // A null array counts as empty and gives an empty map.
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int s = 534805420;
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            // A null element hashes as 0 here and is keyed below as an empty string plus its
            // suffix.
            int hash = item == null ? 0 : item.hashCode();
            int current = this.seed;
            int shift = hash & 0x1f;
            int t = (s << shift) + ((s + current) * 351 + s) * 5;
            if ((h + h) * 581 < h) {
                t ^= t << shift ^ (current + t) * 597;
                s ^= t - h ^ (t ^ h);
            } else {
                h -= t ^ h;
            }
            s ^= (h + h) * 329;
            int rounds = 2;
            do {
                s -= s - this.seed;
                t -= (s | h) ^ s & 0x3bc ^ (Integer.reverse(h) ^ h);
            } while (--rounds > 0);
            String raw = items[idx];
            // The suffix comes from a 5-bit value, so it is one or two lowercase hex digits, "0"
            // through "1f"; " ab " with a mix of 26 becomes "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(s, 20) - t ^ h) & 0x1f);
            // A key met before has its count raised by one; a new key starts at 1, so counts
            // across all keys sum to the number of elements read.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns a new array of at most 32 ints built by advancing the state once per position; null
     * input gives an empty array.
     */
    public int[] mixInts(int[] arr) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int s = 534805431;
        int k = reversed ^ 0x1fe07bb7;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            k += Integer.rotateRight(s, this.seed & 0x1f) ^ (this.seed + h) * 963;
            int shift = s & 0x1f;
            Integer.rotateLeft(k, shift);
            // Subtracts the same masked expression four times, since neither seed nor s changes
            // inside this loop.
            for (int j = 0; j < 4; j++) {
                k -= (this.seed | s) ^ s & 0x3dc;
            }
            int t = s - (h >>> shift);
            h ^= this.seed + h;
            s = t - (t ^ k);
            out[idx] = Integer.rotateLeft(s, 30) - k ^ h;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a new int and returns those mixed values sorted, not
     * the inputs; the argument array is left untouched.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int s = 534805997;
        int k = reversed ^ 0x1fe07ded;
        int start = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // Output length equals the number of elements read, so a null array returns an empty array
        // and skips both loops.
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = s + ((Integer.lowestOneBit(k) ^ h) + (this.seed ^ s));
            int shift = k & 0x1f;
            int u = Integer.rotateLeft(k, shift) + (h - k);
            h = u - (Integer.reverseBytes(u) ^ k ^ u - t);
            int branch = (k ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= (t | h) ^ t & 0x93;
                } else {
                    Integer.rotateRight(h, shift);
                }
            }
            k = (h >>> (v & 0x1f)) + ((h | h) ^ h & 0xc8);
            s = t ^ (Integer.rotateLeft(k, 1) ^ (Integer.lowestOneBit(this.seed) ^ t));
            // Each mixed value is (rotateLeft(s, 31) + k) ^ h, and k already depends on the
            // element through the shift by its low five bits.
            out[idx] = Integer.rotateLeft(s, 31) + k ^ h;
        }
        // selection sort of the mixed values
        int next;
        // Each pass finds the smallest value in out[start..n-1], or the largest when descending,
        // and swaps it into out[start]; next is start + 1, which ends the loop after the last
        // slot.
        for (; start < n; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < n; j++) {
                // Comparison is signed int ordering and strict, so among equal values the first
                // one found stays best; for [3, 1, 2] ascending the passes give [1, 3, 2] and then
                // [1, 2, 3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // Swaps even when best equals start, which leaves the array as it was.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running sums of a packed long mixed from each of the first 32 ints, so out[i] is the
     * sum of the first i + 1 mixed values.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int s = 534805617;
        int k = reversed ^ 0x1fe07c71;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] out = new long[n];
        // Kept as a long and never reset, so each slot builds on the previous slot's sum.
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            Integer.rotateRight(k, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                k = Integer.rotateRight(k, this.seed & 0x1f) ^ ((h | h) ^ h & 0x3bc);
            }
            int t = s - (Integer.lowestOneBit(v) ^ k ^ s - this.seed);
            s = t - (t + h) * 737;
            int u = h - ((k | h) ^ k & 0xde);
            int rounds = 2;
            do {
                if ((u ^ rounds) < k) {
                    u = s * v + Integer.rotateLeft(s, k & 0x1f);
                } else {
                    s += Integer.lowestOneBit(u) ^ s;
                }
            } while (--rounds > 0);
            h = u - (u - s);
            // Long addition wraps on overflow, so a sum just past Long.MAX_VALUE continues from
            // Long.MIN_VALUE rather than failing.
            running += (long) (Integer.rotateLeft(s, 8) + k ^ h) << 32 ^ s & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from the end, into pieces whose ends are chosen by one
     * bit of the mixed state after each character.
     */
    public String[] splitChunks(String text) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int s = 534806285;
        int k = reversed ^ 0x1fe07f0d;
        // Null text is treated as empty and yields an empty array.
        if (text == null) {
            text = "";
        }
        // Characters past the 64th are never seen, so any text sharing its first 64 characters
        // gives the same pieces.
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads backward, so each piece and the order of pieces follow the reversed text; for
            // "abc" the characters arrive as c, b, a.
            char c = text.charAt(n - 1 - idx);
            h = ((k | c) ^ k & 0x154) + (Integer.highestOneBit(h) ^ k);
            s += (k | k) ^ k & 0x10c;
            k = Integer.highestOneBit(c) ^ s ^ Integer.rotateLeft(k, k & 0x1f) ^ k;
            if (s >>> (h & 0x1f) <= h) {
                s -= Integer.rotateLeft(h, s & 0x1f) ^ Integer.rotateRight(h, this.seed & 0x1f);
                k = Integer.reverseBytes(this.seed) ^ s;
            } else {
                h += h + k;
            }
            // The character is appended before the split test, so no piece is ever empty and
            // joining all pieces gives the reversed first 64 characters.
            buf.append(c);
            // A zero low bit closes the current piece and starts a fresh buffer for the next
            // character.
            if (((Integer.rotateLeft(s, 27) - k ^ h) & 1) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Whatever is left after the last character becomes the final piece.
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        // Copies the list into a String array of exactly the piece count.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Same scaling scheme as the other double methods, but its starting k comes from the bit count
     * of seed rather than a byte or bit reversal.
     */
    public double[] transformDoubles(double[] arr) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int s = 534806195;
        int k = bitCount ^ 0x1fe07eb3;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            // Two stirring rounds per element, with h and k updated in place before the element's
            // bits are used.
            int rounds = 2;
            do {
                h ^= (s ^ s) + Integer.rotateRight(s, k & 0x1f);
                k += k + h - ((k | rounds) ^ k & 0x1c);
            } while (--rounds > 0);
            int shift = bits & 0x1f;
            h += ((s ^ Integer.rotateLeft(h, shift) - ((bits | h) ^ h & 0x212) ^ h) + k) * 539 + (k + h);
            s = Integer.rotateRight(h, shift) + (k + this.seed) * 981;
            k = Integer.rotateRight(s, shift);
            // Factor 1 to 128 from the low seven bits of the mix, divided by |k| + 1, so a zero
            // input gives zero.
            out[idx] = arr[idx] * (((Integer.rotateLeft(s, 27) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 64 packed longs; like buildLongList it clamps n to 0..64 and starts from seed ^
     * n, though its start state uses a full bit reversal.
     */
    public List<Long> buildLongSeq(int n) {
        int k = this.seed ^ n;
        int reversed = Integer.reverse(k);
        int s = 534805417;
        int m = reversed ^ 0x1fe07ba9;
        List<Long> seq = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int t = s ^ (m >> (idx & 0x1f)) + (k - k);
            int u = m - ((this.seed ^ k) + Integer.rotateRight(m, t & 0x1f));
            int current = this.seed;
            s = t - ((t | current) ^ t & 0x199);
            m = u + (s - s);
            // Parsed as (m - idx) & 3, so the branch is always 0 to 3 and depends on the position
            // as well as the state.
            int branch = m - idx & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int w;
                    if (branch != 2) {
                        if (branch == 3) {
                            k ^= s >>> (k & 0x1f);
                        } else {
                            w = s - current + (s + m);
                            m ^= w;
                        }
                    } else {
                        w = (m | k) ^ m & 0x8d;
                        m ^= w;
                    }
                } else {
                    s += Integer.rotateLeft(m, k & 0x1f) - (s >>> (s & 0x1f));
                }
            } else {
                k -= current ^ m;
            }
            k += (this.seed + k) * 351;
            // High word is (rotateLeft(s, 22) + m) ^ k and low word is s without sign extension.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(s, 22) + m ^ k) << 32 ^ s & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces, choosing piece ends by a
     * different bit than splitChunks.
     */
    public String[] splitSegments(String text) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int s = 534805726;
        int k = reversed ^ 0x1fe07cde;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            // Two low bits of (k + s) * 171 pick the path; paths 2 and 3 share one update of h.
            int branch = (k + s) * 171 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h -= ((h | s) ^ h & 0x253) - (k >> (k & 0x1f));
                } else {
                    h ^= (this.seed + h) * 187;
                }
            } else {
                s ^= h - c ^ s >> (c & 0x1f);
            }
            int t = h - (h - s + ((s | s) ^ s & 0x73));
            int u = t - ((s >>> (c & 0x1f)) - (t + k) * 515);
            k += s + u - (u >> (s & 0x1f));
            int w = u + ((k ^ k) + (u - this.seed));
            h = w ^ s * w;
            buf.append(c);
            // Tests bit 2 (value 4) of the mix; when it is clear the piece ends after this
            // character.
            if (((Integer.rotateLeft(s, 9) + k ^ h) & 4) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces at most 32 ints from a state that starts at the bit count of seed; null input gives
     * an empty array.
     */
    public int[] transformInts(int[] arr) {
        int bitCount = Integer.bitCount(this.seed);
        int s = 534805519;
        int k = bitCount ^ 0x1fe07c0f;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = arr[idx];
            int t = Integer.reverseBytes(this.seed) ^ k;
            k += k - k;
            int u = t - (Integer.reverse(this.seed) ^ t);
            // Parsed as (u >> (u & 0x1f)) & 3, an arithmetic shift, so the branch is 0 to 3.
            int branch = u >> (u & 0x1f) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    int current = this.seed;
                    s += (k ^ current) - (current + u);
                } else if (branch != 2) {
                    k -= (s + u) * 313;
                } else {
                    left = Integer.reverseBytes(k) ^ u;
                    right = this.seed ^ k;
                    u ^= left ^ right;
                }
            } else {
                left = this.seed | k;
                right = k & 0x101;
                u ^= left ^ right;
            }
            // Parsed as u ^ (rotateLeft(s, 30) - k), because subtraction binds tighter than XOR.
            out[idx] = u ^ Integer.rotateLeft(s, 30) - k;
        }
        return out;
    }

    /**
     * Mixes two ints into one; b enters only through the initial XOR with a and seed, while a is
     * also used alone, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ this.seed;
        int k = 0x1fe07de3 ^ Integer.reverse(h);
        int current = this.seed;
        int x = h - h ^ (h ^ current);
        int y = (k >> (current & 0x1f)) - (h + a);
        int idx = 0;
        // Two fixed rounds: each either multiplies h by a or byte-reverses h and XORs y, chosen by
        // comparing y * j with x.
        for (int j = 0; j < 2; j++) {
            if (y * j < x) {
                h *= a;
            } else {
                h = Integer.reverseBytes(h) ^ y;
            }
        }
        // Holds three derived terms that the following loop folds into z one by one, in index
        // order.
        int[] buf = new int[3];
        int z = h + ((y >> (h & 0x1f)) + (x - y));
        int w = y + ((z | z) ^ z & 0x367);
        int v = w - (w >>> (w & 0x1f));
        buf[0] = z << (z & 0x1f);
        buf[1] = v - this.seed;
        buf[2] = Integer.reverse(v) ^ v;
        // idx starts at 0 and is not otherwise changed, so this loop visits buf[0], buf[1] and
        // buf[2] exactly once each.
        for (; idx < 3; idx++) {
            z = ((z | v) ^ v & 0x91) + buf[idx] * v;
        }
        // The result combines rotateLeft(x, 22), the folded z and v with XOR.
        return Integer.rotateLeft(x, 22) ^ z ^ v;
    }

    /**
     * Runs Euclid's algorithm on two offsets of |a| and |b| and XORs the resulting divisor with a
     * mix of the state.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ this.seed;
        int k = Integer.reverse(h) ^ 0x1fe07d1c;
        int v = 534805788 + (Integer.rotateLeft(534805788, 28) - (Integer.lowestOneBit(k) ^ 0x1fe07d1c))
                + (k + k + (Integer.lowestOneBit(a) ^ h));
        int t = h + (k + h);
        int current = this.seed;
        int x = (t + current) * 741 - (t + a) * 871;
        // Two bits of x, shifted right by seed's low five bits, choose one of four adjustments to
        // v or to extra.
        int branch = x >>> (current & 0x1f) & 3;
        // extra stays 0 unless branch is 1 or 3, where it takes a rotated or plain copy of v.
        int extra = 0;
        if (branch != 0) {
            int w;
            if (branch != 1) {
                if (branch == 2) {
                    v -= (x ^ current) + (v - a);
                } else {
                    w = Integer.highestOneBit(0) ^ v;
                    extra = 0 + w;
                }
            } else {
                w = (0 >> (current & 0x1f)) + Integer.rotateLeft(v, a & 0x1f);
                extra = 0 + w;
            }
        } else {
            v += v << (a & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // (x & 0xff) + 1 makes p at least 1.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        // q is likewise at least 1, so the loop below always ends with a divisor of at least 1.
        long q = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Shifts the pair one step; with p = 12 and q = 8 it passes through (8, 4) and (4, 0),
            // and then returns 4 XOR the mix.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (Integer.rotateLeft(v, 19) ^ x ^ extra);
            }
            // Java's % on positive longs gives a remainder strictly below p, so q falls each time
            // and reaches zero.
            q = prev % p;
        }
    }

    /**
     * Returns the index of the last element, among the first 32, whose running mix equals target,
     * or -1 when none does or the array is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int k = seed ^ target;
        int reversed = Integer.reverseBytes(k);
        int s = 534805964;
        int m = reversed ^ 0x1fe07dcc;
        // Only the first 32 elements are ever compared, so a match at index 40 is never found.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            m -= m * s;
            int shift = v & 0x1f;
            int t = s ^ Integer.rotateLeft(s, shift);
            s = t + (t - v - ((k | m) ^ k & 0x48));
            Integer.rotateLeft(m, shift);
            for (int j = 0; j < 4; j++) {
                s ^= (m + m) * 681;
            }
            // Compares (rotateLeft(s, 14) + m) ^ k with target; the state carries over from
            // earlier elements, so a value's match depends on what came before it.
            if ((Integer.rotateLeft(s, 14) + m ^ k) == target) {
                // Keeps scanning after a hit, so a later match replaces an earlier index.
                result = idx;
            }
        }
        return result;
    }

    /**
     * Euclid's algorithm on |a| and |b| shifted by masked state bytes, XORed with a final mix.
     */
    public long gcdPair(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.reverseBytes(h);
        int t = h - 534805965;
        int k = 0x1fe07dcd ^ Integer.lowestOneBit(h);
        // Two rounds of h = 2h - seed, computed with wrapping int arithmetic.
        for (int j = 0; j < 2; j++) {
            h += h - seed;
        }
        int v = h - (k - t);
        // Each operand is at least 1 because of the + 1 and the non-negative masked byte, and long
        // arithmetic avoids overflow in Math.abs.
        long p = Math.abs((long) a) + (v & 0xff) + 1L;
        long q = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // On return prev is the last nonzero divisor, the gcd of the two operands, and it
                // is XORed with v ^ (rotateLeft(k, 31) - t).
                return prev ^ (v ^ Integer.rotateLeft(k, 31) - t);
            }
            q = prev % p;
        }
    }

    /**
     * Finds the last index among the first 32 where the mixed state equals target; -1 means no
     * match, null or empty.
     */
    public int searchIndex(int[] arr, int target) {
        int k = this.seed ^ target;
        int bitCount = Integer.bitCount(k);
        int s = 534805504;
        int m = bitCount ^ 0x1fe07c00;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int rounds = 3;
            int current;
            // Three rounds, rounds going 3, 2, 1; current keeps seed after the loop for the branch
            // further down.
            do {
                k = Integer.rotateRight(k, s & 0x1f);
                current = this.seed;
                m = m & 0x2f5 ^ (m | current) ^ s - rounds;
            } while (--rounds > 0);
            int doubled = s + s;
            int t = doubled - k + (m >> (v & 0x1f));
            s = doubled - (((t | t) ^ t & 0x3cd) - (doubled >> (doubled & 0x1f)));
            int u;
            if ((m ^ m) <= 2) {
                u = t ^ ((m | v) ^ m & 0xc1) - (m << (t & 0x1f));
                m += ((v | u) ^ u & 0x1f9) + (s + m);
            } else {
                u = t ^ ((s + current) * 291 ^ ((m | current) ^ m & 0x38d));
            }
            k = u + (Integer.rotateRight(u, u & 0x1f) ^ ((s | m) ^ s & 0x29a));
            // Tests (rotateLeft(s, 18) + m) ^ k against target, and a later hit overwrites an
            // earlier one.
            if ((Integer.rotateLeft(s, 18) + m ^ k) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed long.
     */
    public long foldLongs(long[] arr) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int s = 534805817;
        int k = reversed ^ 0x1fe07d39;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // values are consumed from the end
        for (; idx < n; idx++) {
            long value = arr[n - 1 - idx];
            // XORs the high half into the low half; 0xFFFFFFFF00000000L folds to -1.
            int folded = (int) (value ^ value >>> 32);
            s = ((h | folded) ^ h & 0x49 ^ (Integer.reverse(this.seed) ^ h)) - (h + h - (k << (h & 0x1f)));
            k = (Integer.lowestOneBit(h) ^ s) + (folded ^ s);
            int rounds = 2;
            // Runs its body twice, with rounds going 2 then 1, and exits once rounds has dropped
            // to 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((h + remaining) * 237 != remaining) {
                    s += this.seed * k;
                } else {
                    s ^= h + k;
                }
                rounds = remaining;
            }
        }
        // High word is (rotateLeft(s, 16) + k) ^ h and low word is s taken unsigned.
        return (long) (Integer.rotateLeft(s, 16) + k ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Mixes the first 32 ints into new values and returns them sorted with insertion sort; the
     * argument array is not changed.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int s = 534806284;
        int k = reversed ^ 0x1fe07f0c;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = arr[idx];
            int rounds = 4;
            do {
                if ((Integer.reverseBytes(s) ^ k) <= s) {
                    h = (k << (h & 0x1f)) + (h + v) * 973;
                } else {
                    h = (k | k) ^ k & 0x351;
                }
            } while (--rounds > 0);
            int t = Integer.bitCount(s) ^ s;
            int u = s + v;
            int w = k + (t - u);
            s += u;
            k = w - v ^ (Integer.reverseBytes(h) ^ w);
            // Each slot holds rotateLeft(s, 10) ^ h ^ k after the element's update.
            out[idx] = Integer.rotateLeft(s, 10) ^ h ^ k;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < n; pos++) {
            int key = out[pos];
            int j;
            // Shifts every value bigger than key, or smaller when descending, one slot right; the
            // strict comparison leaves equal values in their first order.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The scan stops one slot before the insertion point, so j is moved forward; for [5,
            // 2], key 2 shifts 5 right and lands at index 0, giving [2, 5].
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Same mix-then-insertion-sort pattern as insertionSort, with its own mixing steps and start
     * constant.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int s = 534805391;
        int k = reversed ^ 0x1fe07b8f;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = arr[idx];
            int rounds = 4;
            // Runs four times; each pass recomputes s from h and v, and neither changes inside the
            // loop, so all passes produce the same s.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = (h ^ v) + Integer.rotateRight(h, this.seed & 0x1f);
                s = t + ((t | t) ^ t & 0x35a);
                rounds = remaining;
            }
            Integer.rotateLeft(s, v & 0x1f);
            int rotated = Integer.rotateLeft(k, this.seed & 0x1f);
            k = k ^ this.seed ^ (Integer.lowestOneBit(v) ^ h);
            int u = rotated - (rotated >> (rotated & 0x1f));
            h -= h - this.seed;
            s = u ^ u - v;
            // Each stored value is (rotateLeft(s, 2) + k) ^ h.
            out[idx] = Integer.rotateLeft(s, 2) + k ^ h;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < n; pos++) {
            int key = out[pos];
            int j;
            // Ascending keeps out[j] > key moving right, descending keeps out[j] < key moving
            // right, so both produce signed int order.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value matches target, or -1.
     */
    public int locateIndex(int[] arr, int target) {
        int k = this.seed ^ target;
        int reversed = Integer.reverse(k);
        int s = 534805383;
        int m = reversed ^ 0x1fe07b87;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            // The element is first blended with masked bits of m, so two equal elements at
            // different positions usually enter the rounds as different values.
            int v = m & 0x57 ^ (arr[idx] | m);
            int rounds = 3;
            // Runs three times, with rounds going 3, 2, 1; each pass adds v times seed to k and
            // reshapes s.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                k += v * current;
                s -= s * s - (Integer.lowestOneBit(current) ^ k);
                rounds = remaining;
            }
            int t = v + (v - this.seed ^ Integer.rotateLeft(k, k & 0x1f));
            int u = (Integer.bitCount(k) ^ k) + (t ^ t);
            int w = u - ((k | k) ^ k & 0x1b ^ (this.seed ^ u));
            m = w - (w >> (s & 0x1f) ^ (Integer.reverse(s) ^ s));
            // Compares (rotateLeft(s, 30) - m) ^ k with target.
            if ((Integer.rotateLeft(s, 30) - m ^ k) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the returned pieces gives
     * exactly those characters.
     */
    public List<String> splitTokens(String text) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int s = 534806211;
        int k = bitCount ^ 0x1fe07ec3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Unlike the other split methods this reads front to back, so pieces keep the text's
            // own order.
            char c = text.charAt(idx);
            int shift = c & 0x1f;
            int t = s + (h >> shift ^ (Integer.highestOneBit(c) ^ s));
            // Two low bits of lowestOneBit(t) ^ h give a branch from 0 to 3 that picks which state
            // word is updated.
            int branch = (Integer.lowestOneBit(t) ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h += h * k;
                        } else {
                            k -= k - this.seed ^ ((t | h) ^ t & 0x2ad);
                        }
                    } else {
                        k = t * t ^ (h + t) * 689;
                    }
                } else {
                    t ^= Integer.reverse(h);
                }
            } else {
                k += h << shift ^ ((k | c) ^ k & 0x1e7);
            }
            int u = t + (Integer.lowestOneBit(this.seed) ^ k);
            s = u ^ (k ^ k) - (u - k);
            h += (s | h) ^ s & 0xf0;
            buf.append(c);
            // An even mix closes the piece after the current character.
            if (((Integer.rotateLeft(s, 23) ^ h ^ k) & 1) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        // Returns the working ArrayList directly rather than copying it to an array.
        return tokens;
    }

    /**
     * Produces one byte per input byte, up to 32, from a state seeded by key ^ seed; null gives an
     * empty array.
     */
    public byte[] xorBytes(byte[] arr, int key) {
        int k = key ^ this.seed;
        int reversed = Integer.reverse(k);
        int s = 534805866;
        int m = reversed ^ 0x1fe07d6a;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte v = arr[idx];
            s -= s << (this.seed & 0x1f);
            int diff = k - k;
            // diff is k - k, which is 0, so the branch is always 0 and only the first path runs.
            int branch = diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m -= (s | s) ^ s & 0x46 ^ diff;
                } else {
                    m = Integer.rotateRight(s, s & 0x1f) + (k >>> (this.seed & 0x1f));
                }
            } else {
                s ^= Integer.rotateRight(k, s & 0x1f) + v * k;
            }
            int current = this.seed;
            m -= k ^ current ^ k * m;
            k = k + s ^ current + k;
            // The cast keeps only the low 8 bits of rotateLeft(s, 6) ^ k ^ m.
            out[idx] = (byte) (Integer.rotateLeft(s, 6) ^ k ^ m);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of text in order, with key ^ seed as the starting key;
     * null acts as empty text.
     */
    public int hashString(String text, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int s = 534806104;
        int m = bitCount ^ 0x1fe07e58;
        if (text == null) {
            text = "";
        }
        // Empty text skips the loop, so the result then depends only on key and seed.
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int shift = s & 0x1f;
            int t = Integer.rotateRight(s, shift) + (k + m);
            // Parsed as (s + s) & 3; since s + s is even, this value is always 0 or 2.
            int branch = s + s & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m -= ((s | t) ^ s & 0x13b) - ((m | s) ^ m & 0x3a0);
                } else {
                    t = s * c;
                }
            } else {
                s -= m - c - Integer.rotateLeft(s, shift);
            }
            int u = (m + m) * 779 + s * s ^ t;
            s -= s ^ m;
            m -= Integer.rotateLeft(s, s & 0x1f);
            k = u - ((m | m) ^ m & 0x1b5);
        }
        // Returns (rotateLeft(s, 9) - m) ^ k from the state after the last character.
        return Integer.rotateLeft(s, 9) - m ^ k;
    }

    /**
     * Counts trimmed entries, each with a hex suffix from the mixed state, keeping first-insertion
     * order; null entries become an empty string plus suffix.
     */
    public Map<String, Integer> countEntries(String[] entries) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int s = 534805447;
        int k = bitCount ^ 0x1fe07bc7;
        int n = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String entry = entries[idx];
            int hash = entry == null ? 0 : entry.hashCode();
            // Three rounds multiplying h by s and refreshing s from a rotation of h, all wrapping
            // on overflow.
            for (int j = 0; j < 3; j++) {
                h *= s;
                s = Integer.rotateLeft(h, s & 0x1f) ^ h - k;
            }
            int t = k - (h >>> (k & 0x1f));
            int current = this.seed;
            k = t - (hash * s ^ t + current);
            Integer.rotateLeft(s, current & 0x1f);
            for (int j = 0; j < 4; j++) {
                h += (this.seed + h) * 503;
            }
            h += (h + s) * 759;
            String raw = entries[idx];
            // Suffix is 0x1f & (rotateLeft(s, 31) ^ h ^ k), so "x" with mix 31 is keyed "x1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(s, 31) ^ h ^ k));
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes up to 64 characters in order from a state seeded by key ^ seed; null text counts as
     * empty.
     */
    public int digestString(String text, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int s = 534806201;
        int m = bitCount ^ 0x1fe07eb9;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            int t = k - (s * c ^ ((s | k) ^ s & 0x2a3)) ^ m << (s & 0x1f);
            int rounds = 4;
            // Four rounds, rounds going 4 down to 1, in which m and t feed each other.
            do {
                m -= Integer.rotateLeft(t, t & 0x1f);
                t = s * rounds - t * m;
            } while (--rounds > 0);
            // The masked blend of s and c, compared with 26, chooses between a full update of m
            // and a mask-and-OR of m with seed.
            if (((s | c) ^ s & 0x6c) <= 26) {
                m = m + s * s ^ (Integer.reverseBytes(c) ^ t) + (Integer.lowestOneBit(c) ^ s);
            } else {
                m = m & 0x246 ^ (seed | m);
            }
            k = t - (s >> (m & 0x1f));
            // s becomes m ^ m, which is 0, so each character starts from s = 0 after the first.
            s = m ^ m;
        }
        // Returns (rotateLeft(s, 11) - m) ^ k.
        return Integer.rotateLeft(s, 11) - m ^ k;
    }

    /**
     * Builds up to 64 packed longs after clamping n to 0..64, with k fixed at seed ^ n for the
     * whole run.
     */
    public List<Long> buildLongRun(int n) {
        int k = this.seed ^ n;
        Integer.reverseBytes(k);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        int accumulator = 534806171;
        for (int idx = 0; idx < limit; idx++) {
            int current = this.seed;
            int t = (accumulator + accumulator) * 73 ^ accumulator * current
                    ^ (accumulator + current) * 217 - (k - k);
            int branch = t << (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 2) {
                    t = k >> (current & 0x1f) ^ (accumulator + t) * 813;
                }
            } else {
                Integer.highestOneBit(k);
                Integer.bitCount(idx);
            }
            // accumulator becomes k with its lowest set bit cleared; since k does not change in
            // this loop, every iteration gets the same value.
            accumulator = Integer.lowestOneBit(k) ^ k;
            int u = t + (accumulator - k - (t - accumulator));
            int w = u + (u - u > k ? Integer.rotateRight(k, accumulator & 0x1f) + (k >>> (u & 0x1f))
                    : Integer.bitCount(u) ^ accumulator);
            // High word is k ^ (rotateLeft(accumulator, 7) + w), because + binds tighter than ^;
            // the low word is accumulator taken unsigned.
            result.add(Long.valueOf((long) (k ^ Integer.rotateLeft(accumulator, 7) + w) << 32 ^ accumulator & 0xffffffffL));
        }
        return result;
    }

    /**
     * Sorts up to 32 values, read from the end, into four buckets; each stored value is the
     * element XORed with the state word s at that step.
     */
    public Map<Integer, List<Integer>> groupValues(int[] arr) {
        int h = this.seed;
        int s = Integer.reverse(h) ^ 0x1fe07d83;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        // Buckets appear in the order they are first used, and a bucket with no members has no key
        // at all.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        // values are consumed from the end
        for (int idx = 0; idx < n; idx++) {
            // arr[n-1] is grouped first, so within each list values appear in reverse input order.
            int v = arr[n - 1 - idx];
            int rounds = 4;
            // Four rounds, rounds going 4 down to 1, each lowering h by a term t that depends on
            // the branch.
            do {
                int t;
                if (s * h != h) {
                    t = Integer.rotateRight(534805891, v & 0x1f) + 534805891 * h;
                } else {
                    h = Integer.bitCount(534805891) ^ 0x1fe07d83;
                    t = (this.seed + 534805891) * 365;
                }
                h -= t;
            } while (--rounds > 0);
            int[] terms = {Integer.lowestOneBit(s) ^ s, 534805891 - h};
            for (int j = 0; j < 2; j++) {
                h -= terms[j] * h;
            }
            s ^= (h | 0x1fe07d83) ^ h & 0x98;
            h = (h ^ (h + h) * 409 + (s + s)) + (Integer.rotateRight(s, this.seed & 0x1f) - (0x1fe07d83 ^ v));
            // Masking with 0x7fffffff makes the value non-negative before % 4, so the bucket is 0
            // to 3; a mix of -7 becomes 0x7ffffff9 and lands in bucket 1.
            int bucket = ((Integer.rotateLeft(534805891, 28) - s ^ h) & 0x7fffffff) % 4;
            // Creates the bucket's list on first use, so every list in the map has at least one
            // value.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ s));
        }
        return groups;
    }

    /**
     * Spreads up to 64 characters, read from the end, over 13 bins, adding a weight of 1 to 4 per
     * character.
     */
    public int[] charHistogram(String text) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int s = 534805414;
        int k = bitCount ^ 0x1fe07ba6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // A new array of 13 zeros on each call; null or empty text returns it unchanged.
        int[] histogram = new int[13];
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int t = k ^ ((k | s) ^ k & 0x2e4) - (Integer.lowestOneBit(this.seed) ^ k);
            int current = this.seed;
            int branch = ((s | current) ^ s & 0x3be) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += s;
                } else {
                    h -= Integer.reverseBytes(s) ^ h;
                }
            } else {
                s ^= ((current | s) ^ s & 0x6b) - (Integer.lowestOneBit(t) ^ t);
            }
            for (int j = 0; j < 4; j++) {
                h += ((s | h) ^ s & 0x14e) + s * h;
            }
            k = t + (Integer.highestOneBit(this.seed) ^ h);
            int u = s + (c + s ^ (h + h) * 475);
            s = u * this.seed + (h + u);
            // The masked mix % 13 picks a bin from 0 to 12 and (k & 3) + 1 gives the weight, so
            // two characters add a total of 2 to 8.
            histogram[((Integer.rotateLeft(s, 12) ^ h ^ k) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return histogram;
    }

    /**
     * Euclid's algorithm on |a| and |b| offset by masked state bytes, XORed with a final mix of h,
     * x and y.
     */
    public long gcdLong(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0x1fe07bf2;
        int x = k + ((Integer.highestOneBit(k) ^ 0x1fe07bf2) - (Integer.lowestOneBit(k) ^ h));
        int t = 534805490 + Integer.rotateLeft(h, seed & 0x1f);
        for (int j = 0; j < 2; j++) {
            h += Integer.bitCount(t) ^ t;
        }
        int y = h - t ^ (seed + x) * 53;
        // With rounds starting at 1 this loop body runs exactly once, and remaining is 0 inside
        // it.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int w;
            if (Integer.rotateRight(x, remaining & 0x1f) <= 18) {
                w = y ^ x;
            } else {
                y += y;
                w = h - remaining;
            }
            y ^= w;
            rounds = remaining;
        }
        // Long arithmetic and the + 1 keep both operands positive, so the division loop ends.
        long p = Math.abs((long) a) + (h & 0xff) + 1L;
        long q = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Parsed as prev ^ (h ^ (rotateLeft(y, 6) - x)).
                return prev ^ (h ^ Integer.rotateLeft(y, 6) - x);
            }
            q = prev % p;
        }
    }

    /**
     * Counts up to 32 trimmed words under keys with a 5-bit hex suffix, in first-seen order; a
     * null word counts as an empty string.
     */
    public Map<String, Integer> countWords(String[] words) {
        int h = this.seed;
        Integer.bitCount(h);
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int s = 534805801;
        for (int idx = 0; idx < n; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            s += s - hash;
            int t = h - hash + (s ^ h);
            int branch = (h + s) * 313 & 3;
            // Each word starts at a count of 1, raised below when its full key was already stored.
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    h -= ((s | s) ^ s & 0x2ec) - (s + t);
                } else {
                    s -= t * h;
                }
            } else {
                t -= this.seed;
            }
            h *= hash;
            for (int j = 0; j < 2; j++) {
                // t ^ t is 0, so the first round takes the subtracting path and the second round
                // takes the XOR path.
                if ((t ^ t) >= j) {
                    s -= t + hash ^ s >>> (s & 0x1f);
                } else {
                    s ^= Integer.lowestOneBit(s) ^ h;
                }
            }
            int u = t - (this.seed * t ^ s * s)
                    - (Integer.rotateLeft(s, hash & 0x1f) - (Integer.lowestOneBit(this.seed) ^ s));
            String raw = words[idx];
            // Suffix is ((rotateLeft(s, 12) + u) ^ h) & 0x1f, written as one or two hex digits.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(s, 12) + u ^ h) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Mixes two ints into one; b contributes only through the opening XOR, while a also feeds u
     * and w directly.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int k = bitCount ^ 0x1fe07f0d;
        int x = bitCount ^ k >> (k & 0x1f);
        int current = this.seed;
        int t = h + (534806285 + current) * 49;
        int u = 534806285 - ((t + 534806285) * 601 - (534806285 + a));
        int w;
        // The masked blend of t and x, compared with t, chooses between a multiplicative and an
        // XOR-only form of w.
        if (((t | x) ^ t & 0x3a6) <= t) {
            w = (x - ((t + current) * 895 + (x >> (a & 0x1f)))) * current - ((u | t) ^ u & 0x33e);
        } else {
            w = x ^ (a ^ t ^ ((current | x) ^ x & 0x27e));
        }
        int rounds = 4;
        // Four rounds, rounds going 4 down to 1, each either lowering u or recomputing t from u
        // shifted right by the round number.
        do {
            if ((Integer.reverse(u) ^ u) == rounds) {
                u -= Integer.lowestOneBit(u) ^ w;
            } else {
                t = (u >>> (rounds & 0x1f)) + (this.seed + w);
            }
        } while (--rounds > 0);
        // Parsed as ((t - u - (w - t)) ^ t) ^ (rotateLeft(u, 14) - w).
        return t - u - (w - t) ^ t ^ Integer.rotateLeft(u, 14) - w;
    }

    /**
     * Walks up to 16 rows and 16 columns of the grid, with columns read right to left, updating h
     * and s once per cell, and packs them into one long.
     */
    public long hashMatrix(int[][] grid) {
        int h = this.seed;
        int s = Integer.reverseBytes(h) ^ 0x1fe07d95;
        // A null grid gives zero rows and returns the packing of the starting state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without changing the state, and rows may differ in length.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the row from its last in-range column backward; a row of 20 ints uses
                    // indexes 15 down to 0.
                    int v = grid[r][cols - 1 - c];
                    int current = this.seed;
                    int t = h - h - (s & 0x3a0 ^ (s | current));
                    int u = 0x1fe07d95 ^ current;
                    s = u - (u - t);
                    h = t ^ (s ^ 0x1fe07d95) + (Integer.highestOneBit(current) ^ t);
                    int rounds = 3;
                    // Runs three times, with rounds going 3, 2, 1, each pass rebuilding s from
                    // itself and seed.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int inner = this.seed;
                        int w = s - (s + inner);
                        s = w ^ ((inner | w) ^ w & 0x1a6);
                        rounds = remaining;
                    }
                }
            }
        }
        // High word is (rotateLeft of the constant by 10 + s) ^ h; the low word is that same
        // constant.
        return (long) (Integer.rotateLeft(534805909, 10) + s ^ h) << 32 ^ 534805909 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed into another int in a fixed number of steps, with no loop over data.
     */
    public int mixInt(int a) {
        int h = this.seed ^ a;
        int k = Integer.reverse(h) ^ 0x1fe07b91;
        int t = h - Integer.rotateLeft(k, a & 0x1f);
        int u = 534805393 - (t - a);
        int current = this.seed;
        int v = t - (u + current);
        Integer.rotateLeft(v, current & 0x1f);
        // Three rounds XORing the same sum into v, since k and seed do not change inside the loop.
        for (int j = 0; j < 3; j++) {
            v ^= Integer.rotateRight(k, k & 0x1f) + Integer.rotateRight(k, this.seed & 0x1f);
        }
        // Returns rotateLeft(u, 19) ^ v ^ k.
        return Integer.rotateLeft(u, 19) ^ v ^ k;
    }

    /**
     * Maps up to 64 characters, read from the end, to one printable character each, so output
     * length is min(length, 64).
     */
    public String encodeText(String text) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int s = 534806278;
        int k = bitCount ^ 0x1fe07f06;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Backward reading means the first output character is derived from the last character
            // read.
            char c = text.charAt(n - 1 - idx);
            int t = h - ((k >>> (s & 0x1f)) - (s ^ c));
            h = t & 0x3c ^ (t | s);
            int rounds = 3;
            // Three rounds, each either advancing s or resetting k from a rotation of h.
            do {
                if (k - this.seed <= h) {
                    s += (h + c) * 755 - Integer.rotateRight(k, s & 0x1f);
                } else {
                    k = Integer.rotateLeft(h, h & 0x1f);
                }
            } while (--rounds > 0);
            s += (Integer.lowestOneBit(this.seed) ^ s) - (h >>> (s & 0x1f));
            int passes = 2;
            // Two passes with remaining set to 1 and then 0; both can update h or k.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (((k | remaining) ^ k & 0xaa) < 16) {
                    h ^= s * h;
                } else {
                    k = k + this.seed + h * remaining;
                }
                passes = remaining;
            }
            // printable character in the range 32..95
            buf.append((char) (((Integer.rotateLeft(s, 24) + k ^ h) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Produces up to 32 ints, one per position, updating the state before each output.
     */
    public int[] mixArray(int[] arr) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int s = 534805388;
        int k = bitCount ^ 0x1fe07b8c;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = arr[idx];
            int current = this.seed;
            // Two low bits of s * seed choose the branch; branches 1 and 2 leave k and h
            // unchanged.
            int branch = s * current & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    if (branch != 3) {
                        k += s * k ^ Integer.rotateRight(k, current & 0x1f);
                    } else {
                        h ^= (s + v) * 363;
                    }
                }
            } else {
                k -= h - current;
            }
            int t = h - this.seed;
            int rounds = 4;
            // Four rounds that reshape t, picking the path by whether rotating h by its own low
            // bits returns h unchanged.
            do {
                if (Integer.rotateLeft(h, h & 0x1f) == h) {
                    t ^= (t | t) ^ t & 0x1d8 ^ (k ^ t);
                } else {
                    t = t & 0x69 ^ (t | t);
                }
            } while (--rounds > 0);
            s = t - ((h << (this.seed & 0x1f)) + ((k | t) ^ k & 0xcc));
            h += k + h;
            // Each output is (rotateLeft(s, 25) + k) ^ h.
            out[idx] = Integer.rotateLeft(s, 25) + k ^ h;
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed keys with a 5-bit hex suffix in first-seen order; null keys count as
     * an empty string.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int h = this.seed;
        int s = Integer.reverseBytes(h) ^ 0x1fe07e75;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = keys[idx];
            int hash = item == null ? 0 : item.hashCode();
            // Two low bits of h * h pick an update; only branch 3 changes s, by adding
            // rotateRight(s, 21).
            int branch = h * h & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        s += branch != 3 ? h ^ Integer.reverse(h) : Integer.rotateRight(s, 21);
                    } else {
                        Integer.rotateRight(s, this.seed & 0x1f);
                    }
                }
            } else {
                Integer.rotateLeft(h, this.seed & 0x1f);
            }
            // h is rebuilt from s on every element and then refined in three rounds before s is
            // updated with the element's hash.
            h = s ^ 0x1fe07e75;
            for (int j = 0; j < 3; j++) {
                h ^= (s >>> 21) - s * 534806133;
            }
            s = s - ((h | h) ^ h & 0xfc) - ((Integer.lowestOneBit(hash) ^ h) + (this.seed ^ 0x1fe07e75));
            String raw = keys[idx];
            // Suffix is (rotateLeft of the constant by 2 - s) ^ h, masked to 0..31 and written in
            // hex.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(534806133, 2) - s ^ h) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Mixes value through a freshly built SeedMixer, then combines its output with seed through
     * one of four adjustments.
     */
    public int derivedMix(int value) {
        // A new SeedMixer is created on every call, and its mix result becomes base for all later
        // steps.
        int base = new SeedMixer().mix(value);
        int h = seed ^ base;
        int k = 0x1fe07c97 ^ Integer.bitCount(h);
        int t = k * base;
        int u = k + ((h | h) ^ h & 0x1c8);
        // Two low bits of h * t choose the adjustment; each path changes exactly one of u, h or t.
        int branch = h * t & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        u = t ^ Integer.highestOneBit(t);
                    } else {
                        h ^= (t + h) * 685;
                    }
                } else {
                    u ^= (u << (t & 0x1f)) + (base + t);
                }
            } else {
                t += t - base;
            }
        } else {
            u ^= Integer.lowestOneBit(u);
        }
        // Returns rotateLeft(t, 7) ^ h ^ u.
        return Integer.rotateLeft(t, 7) ^ h ^ u;
    }

    /**
     * Produces one byte per input byte, up to 32, from a state seeded by key ^ seed; null gives an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] arr, int key) {
        int k = key ^ seed;
        int reversed = Integer.reverse(k);
        int s = 534806168;
        int m = reversed ^ 0x1fe07e98;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte v = arr[idx];
            m += k * m;
            for (int j = 0; j < 3; j++) {
                // Three rounds; the XOR update of s runs only when the byte-reversed m XOR k
                // equals s, otherwise m is set to m ^ m ^ m, which is m again.
                if ((Integer.reverseBytes(m) ^ k) == s) {
                    s ^= s >>> (v & 0x1f) ^ Integer.rotateRight(k, m & 0x1f);
                } else {
                    m ^= m ^ m;
                }
            }
            k -= Integer.rotateRight(k, seed & 0x1f) - m * s;
            s ^= m ^ s ^ seed + k;
            int t = s - m;
            Integer.rotateLeft(m, m & 0x1f);
            int passes = 0;
            // The loop runs three times, but each pass assigns the same t, so k ends equal to t.
            while (passes < 3) {
                passes++;
                k = t;
            }
            // Keeps the low 8 bits of (rotateLeft(s, 26) + m) ^ k.
            out[idx] = (byte) (Integer.rotateLeft(s, 26) + m ^ k);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128 over |k| + 1, returning a new
     * array.
     */
    public double[] normalizeDoubles(double[] arr) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int s = 534805461;
        int k = reversed ^ 0x1fe07bd5;
        int idx = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // Takes only the low 32 bits of the IEEE pattern, so inputs such as 1.0 and 0.5, whose
            // low mantissa bits are zero, give bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            h = (h + s) * 43;
            int current = this.seed;
            int t = k - ((s | current) ^ s & 0x2dc ^ (k ^ current));
            // Two low bits of (t + seed) * 73 pick the path, so the branch is 0 to 3.
            int branch = (t + current) * 73 & 3;
            int w;
            if (branch != 0) {
                if (branch == 1) {
                    s = (t >>> (current & 0x1f)) - Integer.rotateRight(h, bits & 0x1f);
                } else if (branch != 2) {
                    if (branch != 3) {
                        h -= s + s ^ s + t;
                    } else {
                        t ^= current * h;
                    }
                } else {
                    w = Integer.reverse(t) ^ s ^ ((h | h) ^ h & 0x335);
                    t -= w;
                }
            } else {
                w = bits ^ h;
                t -= w;
            }
            Integer.bitCount(t);
            k = h - s;
            s ^= ((h | h) ^ h & 0x206) - k;
            // Zero stays zero and NaN stays NaN; the divisor is at least 1, because |k| is taken
            // as a double.
            out[idx] = arr[idx] * (((Integer.rotateLeft(s, 31) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed into another through fixed steps and a one-pass final loop.
     */
    public int foldInt(int value) {
        int h = seed ^ value;
        int k = Integer.reverse(h) ^ 0x1fe07f06;
        int t = 0x1fe07f06 ^ h * 534806278 - (seed + h);
        int u = h + (t >>> (k & 0x1f) ^ k - value);
        int w = u + (k * u - (Integer.reverseBytes(value) ^ t));
        int x = (k | k) ^ k & 0x10f ^ t;
        int y = w >> (x & 0x1f);
        int z;
        // The sign of a wrapped product decides whether z subtracts seed and k is rescaled, or z
        // takes a masked blend of y and x.
        if ((x + x) * 585 >= x) {
            z = x ^ x - seed;
            k ^= y * k;
        } else {
            z = x + ((y | x) ^ y & 0x2dc);
        }
        // With rounds starting at 1 the body runs once, with remaining 0, and the next check
        // returns.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Returns (rotateLeft(z, 30) - k) ^ y.
                return Integer.rotateLeft(z, 30) - k ^ y;
            }
            if ((k + remaining) * 969 >= k) {
                z += Integer.rotateRight(k, y & 0x1f) ^ k - y;
            } else {
                k = z ^ z;
            }
            rounds = remaining;
        }
    }

    /**
     * Scales each of the first 32 doubles by a 1 to 128 factor over |k| + 1, using the
     * bit-reversed low word of each double.
     */
    public double[] weighDoubles(double[] arr) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int s = 534805414;
        int k = bitCount ^ 0x1fe07ba6;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int t = s + (Integer.reverse(bits) ^ s);
            // k -= k + t leaves k equal to -t.
            k -= k + t;
            Integer.rotateLeft(h, t & 0x1f);
            // Three rounds folding h into t with wrapping multiplication.
            for (int j = 0; j < 3; j++) {
                t ^= h + h + t * h;
            }
            int u = h + (k - k);
            s = t ^ (k ^ t) + (Integer.reverse(u) ^ u);
            h = u ^ (s ^ s);
            int rounds = 4;
            // Four passes, with remaining going 3 down to 0, each rebuilding k from the element's
            // bits and the state.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int w = (k ^ bits) + (h + s);
                k = w ^ (w + w ^ (h ^ remaining));
                rounds = remaining;
            }
            // The factor comes from ((rotateLeft(s, 29) - k) ^ h) & 0x7f, plus 1.
            out[idx] = arr[idx] * (((Integer.rotateLeft(s, 29) - k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 9 and stores each value XORed with the updated k.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] arr) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int s = 534805572;
        int k = reversed ^ 0x1fe07c44;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap, so iteration gives bucket numbers in ascending order no matter which element
        // reached them first.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(s) ^ k) < 7) {
                    h += h * h;
                } else {
                    s += (this.seed + h) * 267 - (s - s);
                }
            }
            int t = h - (s - v ^ h + v);
            int u = k - Integer.rotateRight(t, this.seed & 0x1f);
            int current = this.seed;
            k = u + ((t + current) * 251 + (current ^ u));
            h = t + t * s;
            int branch = k - k & 3;
            if (branch != 0) {
                if (branch != 1) {
                    s = Integer.highestOneBit(h) ^ h;
                } else {
                    k = k >>> (s & 0x1f) ^ s - s;
                }
            } else {
                h ^= Integer.rotateRight(s, v & 0x1f);
            }
            // The mix is masked non-negative and taken % 10, giving a bucket from 0 to 9.
            int bucket = ((Integer.rotateLeft(s, 3) ^ h ^ k) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value depends on k after this element's update, so equal inputs at
            // different positions usually store different values.
            list.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Maps up to 64 characters, front to back, to one printable character each.
     */
    public String encodeChars(String text) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int s = 534805833;
        int k = bitCount ^ 0x1fe07d49;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(idx);
            k ^= k + c;
            // Two rounds, each advancing s with the character and rebuilding h from k shifted by
            // its own low bits.
            for (int j = 0; j < 2; j++) {
                s += (s ^ c) + Integer.rotateRight(h, s & 0x1f);
                h = (k << (k & 0x1f)) - (s ^ j);
            }
            int current = this.seed;
            h = h - (s ^ k ^ s * k) - ((k << (current & 0x1f)) + (s >> (current & 0x1f))) - (s - c);
            // printable character in the range 32..95
            buf.append((char) (((Integer.rotateLeft(s, 20) ^ h ^ k) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * does or the array is null or empty.
     */
    public int matchIndex(int[] arr, int target) {
        int k = seed ^ target;
        int reversed = Integer.reverse(k);
        int s = 534805660;
        int m = reversed ^ 0x1fe07c9c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = s - (k - v);
            int u = m
                    - (t - ((Integer.lowestOneBit(1) ^ m) - Integer.rotateRight(t, seed & 0x1f)) - (v + m) + m) * 333;
            s = Integer.highestOneBit(u) ^ k;
            int w = u - (s << (seed & 0x1f));
            Integer.rotateLeft(s, w & 0x1f);
            // Two rounds updating k from seed and s, with wrapping arithmetic.
            for (int j = 0; j < 2; j++) {
                k ^= (seed + s) * 741 - (s ^ k);
            }
            m = w + (k << (seed & 0x1f));
            // Compares (rotateLeft(s, 4) - m) ^ k with target.
            if ((Integer.rotateLeft(s, 4) - m ^ k) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces and returns the working list
     * directly.
     */
    public List<String> splitFragments(String text) {
        int reversed = Integer.reverseBytes(this.seed);
        int s = 534805599;
        int k = reversed ^ 0x1fe07c5f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int current = this.seed;
            int t = (s << (s & 0x1f)) + ((k | k) ^ k & 0x2bd);
            int x;
            int y;
            // Comparing 2s with t picks how x and y are formed; the first path also changes t,
            // which the split test below reads.
            if (s + s <= t) {
                t += t - k;
                x = t ^ current;
                y = k - t;
            } else {
                x = t >>> (t & 0x1f);
                y = (t | c) ^ t & 0x1be;
            }
            int u = s ^ (x ^ y);
            s = u ^ (k >> (current & 0x1f)) - (u ^ c);
            buf.append(c);
            // Tests two bits, mask 6, of the mix; the piece ends only when both are clear.
            if (((Integer.rotateLeft(s, 22) + k ^ t + u * u) & 6) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens;
    }

    /**
     * Maps up to 64 characters, read from the end, to printable characters; output length is
     * min(length, 64).
     */
    public String scrambleText(String text) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int s = 534805366;
        int k = reversed ^ 0x1fe07b76;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = text.charAt(n - 1 - idx);
            int passes = 2;
            // Two passes, with remaining going 1 then 0, each stirring s and h.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                s += s - this.seed - h * s;
                h ^= (h + remaining) * 163;
                passes = remaining;
            }
            s -= h << (this.seed & 0x1f);
            int rounds = 4;
            // Four rounds, rounds going 4 down to 1, either resetting k from h and the character
            // or advancing s.
            do {
                if (k - s > rounds) {
                    k = (h | c) ^ h & 0x2d3;
                } else {
                    s += (k + s) * 599;
                }
            } while (--rounds > 0);
            k -= Integer.bitCount(s) ^ k;
            h += this.seed + h;
            // printable character in the range 32..95
            buf.append((char) (((Integer.rotateLeft(s, 8) ^ h ^ k) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Hashes up to 16 by 16 cells, columns right to left, with the cell value entering through k;
     * null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int s = 534805561;
        int k = reversed ^ 0x1fe07c39;
        // A null grid skips all cells and packs the starting state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The last in-range column of each row is read first.
                    int v = grid[r][cols - 1 - c];
                    int t = k - (s - k + (s + s) * 505);
                    int rounds = 4;
                    // Four passes, each adding seed to s and folding s ^ h into t.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        s += this.seed;
                        t ^= s ^ h;
                        rounds = remaining;
                    }
                    int u = (Integer.reverseBytes(s) ^ t) - (t ^ s);
                    int current = this.seed;
                    h = u ^ u - current - (current + s);
                    k = (h >>> (v & 0x1f)) - ((s + h) * 631 ^ (h + 1) * 789 ^ Integer.lowestOneBit(v));
                }
            }
        }
        // High word is rotateLeft(s, 4) ^ h ^ k and low word is s without sign extension.
        return (long) (Integer.rotateLeft(s, 4) ^ h ^ k) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Copies src into a new insertion-ordered map, renaming each key to prefix + key + a hex mix;
     * values pass through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int s = 534806211;
        int k = reversed ^ 0x1fe07ec3;
        Map<String, String> result = new LinkedHashMap<>();
        // A null src returns an empty map, and the prefix is then never checked.
        if (src == null) {
            return result;
        }
        // A null prefix is treated as the empty string.
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value is handled the same
            // way below.
            String key = String.valueOf(entry.getKey());
            int t = s ^ k - h;
            int[] terms = {h ^ Integer.bitCount(k), k >> (this.seed & 0x1f)};
            for (int j = 0; j < 2; j++) {
                Integer.bitCount(this.seed);
                int term = terms[j];
            }
            k = this.seed + t + (t + t);
            h = Integer.reverse(t) ^ k;
            s = k - h - ((t | k) ^ k & 0x3a7);
            // The suffix is the full 32-bit mix, (rotateLeft(s, 5) - k) ^ h, written as 1 to 8
            // lowercase hex digits; if two entries build the same key, the later one overwrites
            // the earlier.
            result.put(pfx + key + Integer.toHexString(Integer.rotateLeft(s, 5) - k ^ h),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }
}
