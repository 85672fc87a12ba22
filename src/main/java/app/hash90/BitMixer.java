/*
 * Deterministic, seeded bit-mixing over bounded inputs: each public method starts from fixed int
 * constants combined with the instance's seed and its arguments, runs shifts, rotations,
 * multiplications and XORs over at most 32 array elements, 64 characters, 16 by 16 matrix cells or
 * 64 generated items, and reduces the result to an int, a packed long, a byte or int array, split
 * strings, a tally map or histogram buckets. The methods do not call one another and keep all
 * working state in locals. They read the public seed field but never assign it, so a result
 * depends only on the arguments and the current seed, and calls may come in any order. Null
 * arrays, strings and maps are read as empty rather than rejected. Most long results put a mixed
 * value in the upper 32 bits and the final h state in the lower 32 bits.
 */
package app.hash90;

import app.hash31.Hasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded bit-mixing and fingerprinting routines over bounded inputs.
 */
public final class BitMixer {
    /**
     * Public and mutable, so callers can reassign it between calls; every method reads it through
     * this.seed, and several also copy it into a local s that they then evolve, so a new value
     * changes all later results.
     */
    public int seed = 996096;
    /**
     * Set once, in the no-argument constructor, to a fixed constant.
     */
    public final long baseKey;

    /**
     * seed keeps its field initializer, so every instance built here returns the same outputs for
     * the same inputs until seed is reassigned.
     */
    public BitMixer() {
        baseKey = 15649465L;
    }

    /**
     * Mixes one int with the seed into an int through a two-round loop and a branch on two low
     * bits; equal value and seed give equal results, and each step reads state left by the step
     * before it, so their order matters.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0xeece4c;
        // The shift is the low five bits of value, 0 to 31; for value = 1 the constant gains
        // 15650380 >>> 1 = 7825190, giving 23475570, and int overflow wraps silently.
        int h = 15650380 + (15650380 >>> (value & 0x1f));
        int k = y ^ x;
        int round = 2;
        // Runs exactly twice, with round = 2 and then 1, because the decrement happens in the
        // while test.
        do {
            if (Integer.rotateRight(h, seed & 0x1f) >= round) {
                // h ^ h is 0, so this step subtracts seed + h from k.
                k += (h ^ h) - (seed + h);
            } else {
                int shift = round & 0x1f;
                x ^= Integer.rotateLeft(h, shift) - (k >> shift);
            }
        } while (--round > 0);
        // Integer.lowestOneBit returns 0 for value 0, so m becomes k + k in that case.
        int m = k + (Integer.lowestOneBit(value) ^ k);
        int t = x ^ ((h | m) ^ h & 0x191) - ((m | m) ^ m & 0x3db);
        int sum = h + m;
        // Only the two low bits of the product survive the mask, so branch lies in 0 to 3 and
        // picks one adjustment below.
        int branch = sum * 361 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        m -= seed + t;
                    } else {
                        h += sum * 241 + (Integer.reverseBytes(value) ^ t);
                    }
                } else {
                    h += Integer.rotateLeft(t, m & 0x1f);
                }
            } else {
                t = m * m ^ h - value;
            }
        } else {
            h ^= value;
        }
        // Addition binds tighter than XOR, so the result is (rotateLeft(h, 11) + m) ^ t.
        return Integer.rotateLeft(h, 11) + m ^ t;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes; a null array gives
     * an empty one. x, h and k carry from byte to byte, so each output depends on the key, the
     * seed, its position and the branches chosen by earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int h = 15649720;
        int k = reversed ^ 0xeecbb8;
        int pos = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            // Longer inputs are truncated, so a 40-byte array yields 32 output bytes.
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; pos < len; pos++) {
            byte b = data[pos];
            // b is a signed byte from -128 to 127; the test holds when h is non-negative unless h
            // + b wraps past Integer.MAX_VALUE, and fails for negative h unless the sum wraps the
            // other way.
            if (h + b >= b) {
                int rotated = Integer.rotateRight(h, k & 0x1f);
                int s = this.seed;
                k = rotated ^ (h ^ s);
                h ^= s + x + h * x;
            } else {
                x ^= (this.seed | h) ^ h & 0x333 ^ x >> (x & 0x1f);
            }
            // The rotation amount is the low five bits of k, so it stays within 0 to 31.
            x = Integer.rotateLeft(x, k & 0x1f) - (this.seed ^ k);
            int t = k ^ ((h | h) ^ h & 0xd2);
            k = t - (Integer.rotateRight(x, h & 0x1f) + this.seed * t);
            // The cast keeps only the low eight bits of (rotateLeft(h, 18) - k) ^ x.
            out[pos] = (byte) (Integer.rotateLeft(h, 18) - k ^ x);
        }
        return out;
    }

    /**
     * Builds an insertion-ordered tally keyed by each trimmed token plus a hex suffix from the
     * running mix; a null token contributes an empty string before the suffix, and only the first
     * 32 tokens are read. Because h and k evolve from token to token, the same token can land
     * under different keys at different positions.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 15649960;
        int k = bitCount ^ 0xeecca8;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String token = tokens[pos];
            if (token != null) {
                token.hashCode();
            }
            int occurrences = 1;
            int rounds = 1;
            // rounds starts at 1, so the body runs once per token before breaking.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (k >>> (h & 0x1f) != h) {
                    k -= h * s - ((h | k) ^ h & 0x2e4);
                } else {
                    h -= (s + s) * 735;
                }
                rounds = next;
            }
            int t = ((s | h) ^ s & 0x2e3) + (h - s);
            int u = t ^ t - this.seed;
            k = u - Integer.rotateLeft(u, s & 0x1f);
            String raw = tokens[pos];
            // The suffix is toHexString of a value masked to 0..31, one or two lowercase digits:
            // token " ab " with a mix of 26 becomes "ab1a", and "a1" with suffix 0 and "a" with
            // suffix 10 both give "a10".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) + k ^ s) & 0x1f);
            Integer previous = map.get(key);
            // A repeated key increments its count, and LinkedHashMap keeps the slot where the key
            // first appeared.
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Passes value through Hasher4.mixIntAlt first, then through seed-dependent rotations and
     * branches, returning an int.
     */
    public int digestInt(int value) {
        // A new Hasher4 is created on every call, and its mixIntAlt of value is xored into the result.
        int mixed = new Hasher4().mixIntAlt(value);
        int x = this.seed ^ mixed;
        int y = Integer.reverse(x) ^ 0xeecd3b;
        int s = this.seed;
        int h;
        // y is shifted arithmetically by 0 to 31, so a negative y keeps a negative left side and
        // takes this branch.
        if (y >> (s & 0x1f) < 22) {
            // y - y is 0 and XOR binds looser than subtraction, so h becomes y minus
            // rotateRight(x, x & 0x1f).
            h = y - (y - y ^ Integer.rotateRight(x, x & 0x1f));
            x = h * h - ((x | 0xeecd3b) ^ 0x119);
        } else {
            h = y + (Integer.rotateLeft(y, s & 0x1f) - (Integer.highestOneBit(15650107) ^ x));
        }
        // h - h is 0, so k is x plus rotateLeft(x, seed & 0x1f).
        int k = x + (h - h ^ Integer.rotateLeft(x, this.seed & 0x1f));
        int m = k - (k + k) * 331;
        int t = m + (Integer.bitCount(this.seed) ^ m);
        return mixed ^ t ^ (t ^ Integer.rotateLeft(15650107, 19));
    }

    /**
     * Generates min(64, max(0, count)) longs: zero or negative count gives an empty list, and 100
     * is capped at 64. count also enters k through bitCount(seed ^ count), so different counts can
     * change the first elements too.
     */
    public List<Long> deriveLongs(int count) {
        int bitCount = Integer.bitCount(seed ^ count);
        int h = 15649576;
        int k = bitCount ^ 0xeecb28;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            k += k - k;
            int sum = k + h;
            int t = (Integer.reverse(pos) ^ k) + sum;
            // AND binds tighter than XOR, so the test compares (h | pos) ^ (h & 0x33d) with k.
            if (((h | pos) ^ h & 0x33d) == k) {
                k += Integer.rotateLeft(k, pos & 0x1f) - (k - h);
                h ^= (k | pos) ^ k & 0x215;
            } else {
                // highestOneBit(0) is 0, so at pos 0 h only has sum * 997 subtracted.
                h = (h ^ Integer.highestOneBit(pos)) - sum * 997;
            }
            int u = t - k;
            // The int is widened before the shift, so it fills the upper 32 bits while the masked
            // h fills the lower 32; an int shifted by 32 without the cast would come back
            // unchanged.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 14) - k ^ u) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns running totals: acc starts at 0, each of the first 32 values subtracts a mixed long
     * from it, and out[pos] holds acc after pos + 1 steps, so out[0] is the negation of the first
     * term. Long arithmetic wraps on overflow; a null array yields an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 15650084;
        int k = reverse ^ 0xeecd24;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (int pos = 0; pos < len; pos++) {
            int[] parts = new int[4];
            int v = values[pos];
            // s holds seed XOR every value seen so far: for values {3, 5} it is seed ^ 3 after the
            // first and seed ^ 6 after the second.
            s ^= v;
            int current = this.seed;
            int t = k - (k * current - ((current | h) ^ h & 0x14a));
            h -= h ^ s;
            parts[0] = Integer.highestOneBit(h) ^ s;
            parts[1] = t ^ h;
            parts[2] = t * t;
            parts[3] = s & 0x30d ^ (s | v);
            for (int j = 0; j < 4; j++) {
                Integer.rotateRight(s, parts[j] & 0x1f);
            }
            k = this.seed + h ^ Integer.rotateRight(h, v & 0x1f);
            // Because acc is subtracted into rather than reset, every value changes all later
            // entries of out.
            acc -= (long) (Integer.rotateLeft(h, 13) - k ^ s) << 32 ^ h & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Reduces a matrix to a packed long, reading at most 16 rows and 16 columns per row; null rows
     * are skipped, and a null matrix returns the packing of the starting h, s and k. Each row is
     * read right to left: for a 20-element row, cols is 16 and indices 15 down to 0 are visited,
     * so 16 to 19 never contribute.
     */
    public long hashMatrix(int[][] matrix) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 15649594;
        int k = reverseBytes ^ 0xeecb3a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][cols - 1 - col];
                    int t = k - (h + v) * 683;
                    int u = s - (h >>> (t & 0x1f) ^ (t + v) * 581);
                    // Shift binds tighter than AND, so branch is the two low bits of t >> (u &
                    // 0x1f), a value from 0 to 3.
                    int branch = t >> (u & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    t ^= Integer.rotateLeft(t, h & 0x1f);
                                } else {
                                    h -= Integer.lowestOneBit(u) ^ h ^ (u ^ t);
                                }
                            } else {
                                u = Integer.rotateRight(h, h & 0x1f);
                            }
                        } else {
                            u = (u + this.seed) * 671 + (h >>> (v & 0x1f));
                        }
                    } else {
                        u -= (t << (v & 0x1f)) - (Integer.bitCount(u) ^ u);
                    }
                    int p = t - ((this.seed ^ t) + Integer.rotateLeft(h, u & 0x1f));
                    // h ^ h is 0, so q equals u - (seed ^ h).
                    int q = u - ((this.seed ^ h) - (h ^ h));
                    k = p + (q * p + (v ^ q));
                    // s is rebuilt from q and k on each cell, while h changes only on branch 3, so
                    // both carry into the final packing.
                    s = q ^ k;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 8) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte using x and k carried between iterations;
     * the input byte enters x, so it steers every later output. A null array gives an empty array.
     */
    public byte[] whitenBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int k = 0xeecad0 ^ Integer.reverseBytes(x);
        int pos = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; pos < len; pos++) {
            byte b = data[pos];
            int t = x - (k ^ x);
            int s = this.seed;
            int u = t - s;
            int w = t - (k - u);
            // Addition binds tighter than AND, so branch is (w + u) & 3.
            int branch = w + u & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    u = (u & 0x31 ^ (u | k)) + (s ^ u);
                } else if (branch != 2) {
                    k ^= w ^ w;
                } else {
                    delta = (k + w) * 639;
                    u ^= delta;
                }
            } else {
                delta = w - u + (w + w);
                u ^= delta;
            }
            int shift = u & 0x1f;
            // b is sign-extended, so byte 0xFF contributes -1 * u here.
            x = (w ^ u * w - (w >> shift)) + (b * u - (k << shift));
            // Only the low eight bits of rotateLeft(u, 12) ^ x ^ k are kept.
            out[pos] = (byte) (Integer.rotateLeft(u, 12) ^ x ^ k);
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters into pieces but walks them from the last back, so
     * pieces hold characters in reverse: for "abc" they concatenate to "cba". A piece closes when
     * bits 0 and 2 of the mix are both clear, any leftover becomes a final piece, and null or
     * empty text gives an empty array; no piece is empty.
     */
    public String[] splitChunks(String text) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 15649532;
        int k = reverseBytes ^ 0xeecafc;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // len - 1 - pos runs from len - 1 down to 0, staying inside the 64-character prefix.
            char c = text.charAt(len - 1 - pos);
            int t = h - ((s | c) ^ s & 0x3c1 ^ (k + h) * 391);
            // AND binds before XOR, so (s | s) ^ s & 0x261 is s with the 0x261 bits cleared.
            k ^= ((s | s) ^ s & 0x261) - (this.seed ^ k);
            int u = s + (t + s + Integer.rotateLeft(t, c & 0x1f));
            s = u & 0x29b ^ (u | t);
            h = t ^ (Integer.rotateRight(k, s & 0x1f) ^ k >>> (this.seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                k = Integer.rotateRight(k, k & 0x1f);
                h ^= s ^ h ^ h * j;
            }
            builder.append(c);
            // Masking with 5 tests bits 0 and 2, so the piece ends only when both are zero.
            if (((Integer.rotateLeft(h, 23) + k ^ s) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished piece so no character read is dropped.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into a packed long, carrying h, k and s across elements so their order
     * matters; a null or empty array returns the packing of the starting state.
     */
    public long foldLongs(long[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 15650074;
        int k = reverse ^ 0xeecd1a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long l = values[pos];
            // XORs the high half into the low half: 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (l ^ l >>> 32);
            int rounds = 2;
            int warmup = 2;
            // Runs twice, warmup going 2 then 1, before folded is used.
            do {
                int t = s - (k * s - (this.seed ^ k));
                s = t + ((k | t) ^ k & 0x317);
            } while (--warmup > 0);
            // XOR binds loosest, so u is s ^ (s - folded - ((h | folded) ^ (h & 0x175))).
            int u = s ^ s - folded - ((h | folded) ^ h & 0x175);
            // Two passes, rounds 2 and 1; each folds u into k and then adds an unsigned-shifted
            // copy of u to u.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k += u - this.seed;
                u += u >>> (h & 0x1f);
                rounds = next;
            }
            int shift = folded & 0x1f;
            s = u ^ Integer.rotateRight(h, shift) - (Integer.reverse(this.seed) ^ h);
            h ^= Integer.rotateRight(s, shift) + (h - k);
            k ^= s << (h & 0x1f);
        }
        // (rotateLeft(h, 27) + k) ^ s is widened before shifting, so it fills the upper 32 bits
        // and h's unsigned value the lower 32.
        return (long) (Integer.rotateLeft(h, 27) + k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Folds up to the first 32 longs in reverse order: with 40 values, count is 32 and indices 31
     * down to 0 are read.
     */
    public long chainLongs(long[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 15650198;
        int k = reverse ^ 0xeecd96;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < count; pos++) {
            long l = values[count - 1 - pos];
            int folded = (int) (l ^ l >>> 32);
            int current = this.seed;
            s = k - h ^ h + current;
            Integer.rotateRight(s, current & 0x1f);
            k = Integer.rotateLeft(s, s & 0x1f);
            for (int j = 0; j < 3; j++) {
                // s - s is 0, so each pass adds (s + h) * 261 to k; s and h stay fixed inside the
                // loop, so three passes add three times that amount, wrapping on overflow.
                k += s - s ^ (s + h) * 261;
            }
            h += (this.seed | k) ^ k & 0x298;
            // Comparing against the folded element lets the input value decide which of the two
            // updates runs.
            if (Integer.rotateRight(h, k & 0x1f) >= folded) {
                h ^= (k | s) ^ k & 0x1d1;
                s -= (s << (folded & 0x1f)) - folded * s;
            } else {
                // (k | k) ^ k & 7 is k with its low three bits cleared, so subtracting it leaves k
                // & 7: 0x1D becomes 5.
                k -= (k | k) ^ k & 7;
            }
        }
        return (long) (Integer.rotateLeft(h, 12) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives one mixed int per input from the first 32 and returns those derived values sorted,
     * not the inputs themselves; ascending unless descending is true. A null array yields an empty
     * array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 15649907;
        int k = reverseBytes ^ 0xeecc73;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; pos < len; pos++) {
            int v = values[pos];
            h ^= s;
            int t = k - (s ^ v);
            int u;
            if ((v + h) * 7 > s) {
                u = t ^ h * h;
                // Shifts h left by its own low five bits, so an h of 3 becomes 24.
                h <<= h & 0x1f;
            } else {
                u = t + (t >>> (this.seed & 0x1f));
            }
            // s - (s + h) is -h, so s becomes the negation of h, which stays Integer.MIN_VALUE for
            // that input.
            s -= s + h;
            k = u >>> (u & 0x1f);
            out[pos] = Integer.rotateLeft(h, 28) + k ^ s;
        }
        // insertion sort
        for (int j = 1; j < len; j++) {
            int current = out[j];
            int prev;
            // Strict comparisons stop at equal elements, so equal values keep their relative order
            // and only larger entries (smaller, when descending) shift one slot right.
            for (prev = j - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            // The loop leaves prev one slot before the gap, so incrementing it gives the slot for
            // current.
            prev++;
            out[prev] = current;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into a packed long; h, k and s carry across elements, and a null array
     * returns the packing of the starting state.
     */
    public long reduceLongs(long[] values) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 15650139;
        int k = reverse ^ 0xeecd5b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long l = values[pos];
            int folded = (int) (l ^ l >>> 32);
            // s appears twice in the XOR chain and cancels, so t equals h ^ folded.
            int t = h ^ s ^ (s ^ folded);
            Integer.rotateRight(k, s & 0x1f);
            Integer.rotateRight(k, this.seed & 0x1f);
            Integer.rotateRight(s, k & 0x1f);
            for (int j = 0; j < 4; j++) {
                k = s << (t & 0x1f);
            }
            // Arithmetic shift keeps t's sign, so a negative t makes s grow.
            s -= t >> (this.seed & 0x1f);
            h = t - Integer.rotateLeft(t, k & 0x1f);
            int current = this.seed;
            int u = k + (((h | current) ^ h & 0x95) - (current + s));
            int w = u + (Integer.bitCount(folded) ^ u ^ u + s);
            // Whether rotating s reproduces h decides if k is rebuilt from w or set to s - seed.
            if (Integer.rotateRight(s, h & 0x1f) != h) {
                k = w - (Integer.rotateRight(h, s & 0x1f) ^ w * h);
            } else {
                k = s - this.seed;
            }
        }
        return (long) (Integer.rotateLeft(h, 16) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|k| + 1), where m is a 7-bit mix from 0 to
     * 127, so the multiplier is 1 to 128 and the divisor at least 1. NaN and infinities follow
     * IEEE arithmetic, zero stays zero, and a null array yields an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 15649681;
        int k = reverseBytes ^ 0xeecb91;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            // Only the low 32 bits of the raw IEEE pattern are kept, so for 1.0 or 2.0, whose low
            // word is zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int t = h - (Integer.rotateLeft(h, bits & 0x1f) - (s ^ k));
            h = t ^ Integer.rotateRight(s, t & 0x1f);
            s = s >>> (h & 0x1f) ^ this.seed + h;
            int rounds = 2;
            int warmup = 2;
            // Two passes, warmup 2 then 1; the comparison uses the pass counter itself.
            do {
                if (((k | h) ^ k & 0x143) > warmup) {
                    k -= k ^ bits ^ k << (h & 0x1f);
                } else {
                    h = k * s ^ k >>> (s & 0x1f);
                }
            } while (--warmup > 0);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = next & 0x1f;
                // shift is next & 0x1f, 1 on the first pass and 0 on the second; with 0 the test
                // is s <= s, so the second pass takes the first branch.
                if (s << shift <= s) {
                    k += Integer.lowestOneBit(bits) ^ s;
                } else {
                    k -= (k >>> shift) - (k + h) * 35;
                }
                rounds = next;
            }
            // Worked case: 2.0 with a masked mix of 3 and k = -7 gives 2.0 * 4.0 / 8.0 = 1.0;
            // converting k to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0.
            out[pos] = values[pos] * (((Integer.rotateLeft(h, 14) ^ s ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters, read from the last back, over five buckets; each
     * character adds 1 to 4 to one bucket, so the total lies between len and 4 * len. Null or
     * empty text gives five zeros.
     */
    public int[] histogramChars(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 15650179;
        int k = reverse ^ 0xeecd83;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            int t = h + (h ^ c);
            int u = k ^ s;
            h = t + ((k + t) * 399 ^ u) + (s * s ^ u);
            int round = 3;
            // Three passes with round 3, 2 and 1, so k drops by 6 in total while s subtracts k ^ c
            // using k's value at each pass.
            do {
                s -= k ^ c;
                k -= round;
            } while (--round > 0);
            // Shift binds tighter than AND, so branch is bits 0 and 1 of k >> (s & 0x1f).
            int branch = k >> (s & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h -= (this.seed | h) ^ h & 0x382;
                        } else {
                            h ^= s - c ^ Integer.rotateRight(h, this.seed & 0x1f);
                        }
                    } else {
                        int current = this.seed;
                        h += k >> (current & 0x1f) ^ h * current;
                    }
                } else {
                    s += s >>> (h & 0x1f);
                }
            } else {
                k ^= c ^ s;
            }
            // Clearing the sign bit before % 5 keeps the index in 0..4; a negative int would give
            // a negative remainder and an ArrayIndexOutOfBoundsException.
            buckets[((Integer.rotateLeft(h, 5) ^ s ^ k) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns an int array as long as the first 32 inputs, empty for null, evolving k and s from
     * the seed once per position.
     */
    public int[] transformInts(int[] values) {
        int s = this.seed;
        int k = Integer.reverseBytes(s) ^ 0xeecc64;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            int shift = k & 0x1f;
            int t = (s - ((15649892 << shift) - (Integer.highestOneBit(this.seed) ^ 0xeecc64)) ^ 15649892 - k ^ (k + k) * 127)
                    + (k >> shift ^ (k ^ 0xeecc64));
            // k drops by twice t, so the next position starts from a different k.
            k -= t + t;
            Integer.rotateLeft(t, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each of the four passes subtracts the same amount, seed * 15649892 +
                // rotateLeft(15649892, 4), wrapping on overflow.
                t -= this.seed * 15649892 + Integer.rotateLeft(15649892, 4);
            }
            s = t - Integer.rotateLeft(15649892, t & 0x1f);
            // Subtraction binds tighter than XOR: the output is (rotateLeft(15649892, 22) - k) ^
            // s.
            out[pos] = Integer.rotateLeft(15649892, 22) - k ^ s;
        }
        return out;
    }

    /**
     * Mixes one int through four rounds that update h and k from x, then folds four derived parts
     * into t; the result depends only on value and seed.
     */
    public int mixRounds(int value) {
        int x = this.seed ^ value;
        int reverse = Integer.reverse(x);
        int h = 15649941;
        // value * x wraps on overflow before the constant and reverse are folded in and x is
        // added.
        int k = (value * x - 1884876382 ^ (reverse ^ 0xeecc95)) + x;
        int round = 4;
        int s;
        // Exactly four rounds, round going 4 down to 1; s is assigned inside, so it is definitely
        // set afterward and holds seed.
        do {
            h = (Integer.reverse(h) ^ k) + (x ^ k);
            int rotated = Integer.rotateRight(x, h & 0x1f);
            s = this.seed;
            k ^= rotated - (x >>> (s & 0x1f));
        } while (--round > 0);
        int[] parts = new int[4];
        // k cancels in k ^ (x ^ k), so t starts out equal to x.
        int t = k ^ (x ^ k);
        parts[0] = t << (s & 0x1f);
        parts[1] = h >>> (s & 0x1f);
        // This is x with the bits of 0x17d cleared.
        parts[2] = (x | x) ^ x & 0x17d;
        parts[3] = Integer.rotateLeft(x, s & 0x1f);
        for (int j = 0; j < 4; j++) {
            // Rearranged, each pass sets t to (highestOneBit(parts[j]) ^ t) - seed.
            t -= this.seed + t - (Integer.highestOneBit(parts[j]) ^ t);
        }
        return t ^ (x ^ Integer.rotateLeft(h, 27));
    }

    /**
     * Splits up to the first 64 characters, in reading order, into pieces closed when bits 1 and 2
     * of the mix are both clear; trailing characters form a last piece, so joining the pieces
     * returns the 64-character prefix. Null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 15649730;
        int k = reverseBytes ^ 0xeecbc2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            // Both parts come from k before this character updates it.
            int[] parts = {Integer.rotateRight(k, k & 0x1f), k * k};
            for (int j = 0; j < 2; j++) {
                h += (h + s) * 325 - (parts[j] ^ k);
            }
            h ^= s - h ^ Integer.rotateRight(s, this.seed & 0x1f);
            k = (k ^ h - c) + ((Integer.reverse(s) ^ s) + (s >> (s & 0x1f)));
            builder.append(c);
            // The mask 6 tests bits 1 and 2.
            if (((Integer.rotateLeft(h, 17) ^ s ^ k) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces min(64, max(0, count)) packed longs; back counts down from limit - 1 to 0, e.g. 2,
     * 1, 0 for a count of 3, and feeds k so each element also depends on its distance from the
     * end.
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 15649621;
        int k = reverseBytes ^ 0xeecb55;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int back = limit - 1 - pos;
            int t;
            // k * x wraps, so the branch can flip on overflow rather than on magnitude.
            if (k * x < h) {
                h *= k;
                t = x - Integer.rotateLeft(x, x & 0x1f);
            } else {
                t = (x + k) * 181;
            }
            // (h | h) ^ h & 0xd6 leaves h with the 0xd6 bits cleared.
            int u = (h | h) ^ h & 0xd6;
            int s = this.seed;
            h += u - (t ^ s);
            int w = t - (k + k);
            int y = k - w * w;
            k = y + ((back ^ w) + (w + y) * 335);
            x = (h | h) ^ h & 0x237 ^ (Integer.reverse(s) ^ k);
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 23) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes one int with the seed; h keeps its starting constant unless the branch resets it, and
     * the result combines rotateLeft(h, 27) with w and y.
     */
    public int tweakInt(int value) {
        int x = value ^ this.seed;
        int reverse = Integer.reverse(x);
        int h = 15650127;
        int k = reverse ^ 0xeecd4f;
        // x ^ (x ^ 0xeecd4f) cancels to 0xeecd4f, so t depends on value only through k, the
        // bit-reversed x.
        int t = (x ^ (x ^ 0xeecd4f)) - (Integer.reverseBytes(15650127) ^ k);
        int shift = t & 0x1f;
        int u = t - (k - ((t ^ t) + (t >> shift)) + 15650127 - (t >>> shift));
        int w = u - 477;
        int s = this.seed;
        int y = 15650127 * w - (15650127 - s);
        // branch is the two low bits of (y + w) * 851: 2 and 3 both set h to 31299926, 1 reworks
        // y, and 0 adjusts w.
        int branch = (y + w) * 851 & 3;
        if (branch != 0) {
            if (branch != 1) {
                h = 31299926;
            } else {
                y ^= 15650127 * y + (y >> (s & 0x1f));
            }
        } else {
            // Subtracting a negated constant adds it, so w loses u + 15649650.
            w -= u - -15649650;
        }
        return Integer.rotateLeft(h, 27) ^ w ^ y;
    }

    /**
     * Hashes up to the first 64 characters, read from the last back, with key mixed into x; null
     * or empty text returns a value from the starting state alone, which still depends on key and
     * seed.
     */
    public int hashString(String text, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int h = 15649762;
        int k = reverse ^ 0xeecbe2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            // Two passes, each setting x to (x + h) * 801 with int wraparound.
            for (int j = 0; j < 2; j++) {
                x = (x + h) * 801;
            }
            // highestOneBit of a char gives its top set bit, e.g. 64 for 'a' (97), and 0 for NUL.
            int t = x - (Integer.highestOneBit(c) ^ k);
            h = k * t - ((k | t) ^ k & 0x32c);
            int u = t + Integer.rotateLeft(k, k & 0x1f);
            x = u - (k * h - (c ^ u));
        }
        return Integer.rotateLeft(h, 25) + k ^ x;
    }

    /**
     * Derives one mixed int per input from the first 32, then sorts those derived values by
     * selection sort, ascending unless descending is true; the inputs themselves are not returned,
     * and swaps can reorder equal values.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 15649601;
        int k = reverse ^ 0xeecb41;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            int t;
            if (h >>> (this.seed & 0x1f) == s) {
                t = s + (Integer.rotateLeft(s, s & 0x1f) - s * h);
            } else {
                // (s | s) ^ s & 0x376 is s with those bits cleared, so XORing it back into s
                // leaves s & 0x376.
                t = s ^ ((s | s) ^ s & 0x376);
            }
            int rotated = Integer.rotateRight(k, h & 0x1f);
            int current = this.seed;
            int u = t + (rotated ^ t << (current & 0x1f));
            s = ((h | k) ^ h & 0xaa)
                    - (k - (u + ((Integer.lowestOneBit(current) ^ k) + Integer.rotateRight(h, u & 0x1f))));
            h = Integer.rotateRight(h, k & 0x1f) ^ v * k;
            k -= s + h + (h - k);
            out[pos] = Integer.rotateLeft(h, 9) ^ s ^ k;
        }
        // selection sort
        int next;
        // Each pass finds the smallest (largest, when descending) remaining value and swaps it to
        // start; next is start + 1, so the loop advances one slot per pass.
        for (; start < len; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best is still start the swap writes the element back in place.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, updating h and s per element in three conditional rounds and four
     * squaring rounds; the upper half of the result mixes h and s, and the lower 32 bits come from
     * the constant 15649686.
     */
    public long combineLongs(long[] values) {
        int s = this.seed;
        int h = Integer.bitCount(s) ^ 0xeecb96;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long l = values[pos];
            int folded = (int) (l ^ l >>> 32);
            int t = h + s;
            h = t + (15649686 + t);
            int round = 3;
            // Three passes with round 3, 2, 1; the test compares the wrapped (h + round) * 915
            // with h.
            do {
                if ((h + round) * 915 != h) {
                    h -= (s + folded) * 217 ^ Integer.rotateRight(h, folded & 0x1f);
                } else {
                    s -= (0xeecb96 ^ round) + ((0xeecb96 | s) ^ 0x100);
                }
            } while (--round > 0);
            for (int j = 0; j < 4; j++) {
                // h * h wraps, and highestOneBit of a negative h is Integer.MIN_VALUE.
                h ^= Integer.highestOneBit(h) ^ s ^ h * h;
            }
            int u = s ^ (this.seed + h ^ h * 15649686);
            // Arithmetic shift by u's own low five bits, so a negative u adds a negative value.
            s = u + (u >> (u & 0x1f));
        }
        return (long) (Integer.rotateLeft(15649686, 26) - h ^ s) << 32 ^ 15649686 & 0xffffffffL;
    }

    /**
     * Derives w, h and y from the pair and seed, then runs Euclid on |first| and |second|, each
     * raised by a small derived offset, and XORs the gcd with a mix of w, h and y.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ seed;
        int reverse = Integer.reverse(x);
        int h = 15649888;
        int k = reverse ^ 0xeecc60;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Each round overwrites k from the current x and then lowers x by 15649888 - seed, so
            // k ends up from x after two decrements and x after three.
            k = Integer.rotateLeft(x, seed & 0x1f);
            x -= 15649888 - seed;
            rounds = next;
        }
        int t = k ^ x >> (k & 0x1f);
        int u = x ^ seed * 15649888;
        int w = (u ^ u + t ^ Integer.reverse(first)) - Integer.rotateLeft(t, seed & 0x1f);
        // branch is (15649888 + first) & 3; on 2 or 3 h keeps its starting constant and t is
        // adjusted instead.
        int branch = 3 & 15649888 + first;
        int mixed;
        if (branch != 0) {
            if (branch != 1) {
                t += (t ^ t) + Integer.rotateRight(t, seed & 0x1f);
            } else {
                mixed = w ^ 0xeecc60 ^ t * first;
                h = 0xeecc60 ^ mixed;
            }
        } else {
            mixed = Integer.rotateRight(t, first & 0x1f);
            h = 0xeecc60 ^ mixed;
        }
        int y = t - (h + h) * 175;
        // Euclid's algorithm on the two derived magnitudes
        long a = Math.abs((long) first) + (w & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 plus a
        // 0..255 offset makes both operands at least 1, so no modulus divides by zero and the loop
        // ends.
        long b = Math.abs((long) second) + (h & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            // Worked case: from a = 7 and b = 10 the pairs go (10, 7), (7, 3), (3, 1), (1, 0),
            // leaving prev = 1, the gcd; the int mix is sign-extended before the XOR, so a
            // negative one sets the upper 32 bits.
            if (a == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(h, 6) ^ y);
            }
            b = prev % a;
        }
    }

    /**
     * Walks up to 16 rows and 16 columns per row in row-major order, skipping null rows, and packs
     * h, k and s into a long; each cell's value sets the shift amounts in the update.
     */
    public long hashMatrixRows(int[][] matrix) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 15649638;
        int k = bitCount ^ 0xeecb66;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    Integer.reverse(s);
                    for (int j = 0; j < 3; j++) {
                        s = (h | k) ^ h & 0x363;
                    }
                    int t = s + (k + s ^ ((h | k) ^ h & 0x278));
                    // Only the cell's low five bits are used, so values 1 and 33 shift by the same
                    // amount.
                    int shift = v & 0x1f;
                    k += h + t + (t >>> shift);
                    s = t - (k >>> shift);
                    // lowestOneBit(seed) is 0 when seed is 0, leaving h += k.
                    h += Integer.lowestOneBit(this.seed) ^ k;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 27) + k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Emits one printable character per input character for up to the first 64, processing from
     * the last back; each char is in the range 32 to 95, and null or empty text gives an empty
     * string.
     */
    public String scrambleString(String text) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 15650109;
        int k = reverse ^ 0xeecd3d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            // h ^ h is 0, so t equals k, and the next line sets h to t.
            int t = k + (h ^ h);
            h ^= t ^ h;
            int u = h | t;
            for (int j = 0; j < 3; j++) {
                s -= t * t ^ (h & 0x199 ^ u);
            }
            k = t + (h >>> (t & 0x1f));
            // Adding s leaves k unchanged only when s is 0 modulo 2^32, so this branch runs
            // exactly when s is zero.
            if (s + k == k) {
                s ^= h - c ^ ((k | h) ^ k & 0x14b);
                k ^= k + h + s * k;
            } else {
                s -= k - this.seed;
            }
            // Masking to six bits and adding 32 keeps the range 32 to 95: a mix ending in 33
            // yields 'A' (65).
            builder.append((char) (((Integer.rotateLeft(h, 22) ^ s ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to the first 64 characters in reading order with a key; x, h and k carry across
     * characters, and c enters through the branch, t, k and u.
     */
    public int hashWithSeed(String text, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 15650255;
        int k = bitCount ^ 0xeecdcf;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            // Whether rotateRight(h, h & 0x1f) differs from k picks between mixing c into h and x
            // or only scrambling k.
            if (Integer.rotateRight(h, h & 0x1f) != k) {
                h ^= (h + c) * 753 ^ (Integer.reverseBytes(seed) ^ k);
                x = (x | h) ^ h & 0x347;
            } else {
                k -= (k + k) * 923;
            }
            int t = h + (Integer.rotateRight(h, k & 0x1f) - (h + c));
            k ^= (t >> (c & 0x1f)) + seed * k;
            int u = x ^ c * k;
            int rounds = 1;
            // rounds starts at 1, so the body runs once with next = 0; u * next is then 0, below
            // 9, and the first branch runs.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (u * next < 9) {
                    k ^= u - seed - ((u | k) ^ u & 0x9a);
                } else {
                    k += k >>> (next & 0x1f) ^ k << (u & 0x1f);
                }
                rounds = next;
            }
            h = t + ((t | k) ^ t & 0x2a);
            x = (u + k) * 289 - Integer.rotateRight(u, h & 0x1f);
        }
        return Integer.rotateLeft(h, 10) ^ x ^ k;
    }

    /**
     * Tallies up to the first 32 strings under keys made of the trimmed string and a hex suffix of
     * 0 to 1f; each hashCode feeds k, so the suffix depends on content and on earlier strings.
     * Null strings use hash 0 and an empty prefix.
     */
    public Map<String, Integer> tallyStrings(String[] strings) {
        int bitCount = Integer.bitCount(seed);
        int h = 15649814;
        int k = bitCount ^ 0xeecc16;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String str = strings[pos];
            int code = str == null ? 0 : str.hashCode();
            int t = k >> (h & 0x1f);
            h ^= Integer.bitCount(k) ^ t;
            k += (code | k) ^ k & 0x21e;
            for (int j = 0; j < 4; j++) {
                // Four passes; h is multiplied by k each time with wraparound, and t absorbs h and
                // k.
                t += t - h - (t - k);
                h += k * h;
            }
            String raw = strings[pos];
            // Subtraction binds tighter than XOR: the suffix is 0x1f & (t ^ (rotateLeft(h, 31) -
            // k)).
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString(0x1f & (t ^ Integer.rotateLeft(h, 31) - k));
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes; each byte feeds h through the shift x
     * << (b & 0x1f), so it affects its own output and all later ones.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int x = key ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int h = 15650089;
        int k = bitCount ^ 0xeecd29;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte b = data[pos];
            int s = this.seed;
            int t = k - ((x + k) * 733 ^ (x + s) * 131);
            x = (h | s) ^ h & 0x150;
            k = t + (Integer.highestOneBit(s) ^ t);
            Integer.rotateRight(k, h & 0x1f);
            Integer.reverseBytes(b);
            // Three squarings raise k to its eighth power modulo 2^32: k = 3 becomes 6561.
            for (int j = 0; j < 3; j++) {
                k *= k;
            }
            // (h + k) * 201 wraps, so this compares the signed wrapped product with 13.
            if ((h + k) * 201 <= 13) {
                k = Integer.rotateRight(x, x & 0x1f) + (h - k);
            } else {
                x += (k << (this.seed & 0x1f)) + ((k | x) ^ k & 0x2f1);
            }
            // b & 0x1f takes the byte's low five bits even when b is negative: byte -1 shifts by
            // 31.
            h -= x << (b & 0x1f);
            out[pos] = (byte) (Integer.rotateLeft(h, 1) + k ^ x);
        }
        return out;
    }

    /**
     * Runs one update of x, h and k per character for up to the first 64 and returns rotateLeft(h,
     * 24) ^ x ^ k; key enters through x.
     */
    public int digestString(String text, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int h = 15650108;
        int k = reverse ^ 0xeecd3c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            text.charAt(len - 1 - pos);
            for (int j = 0; j < 2; j++) {
                k ^= x << (x & 0x1f);
            }
            h -= x ^ k;
            // The comparison seed + h > x picks between two k updates; the chosen one is XORed
            // with lowestOneBit(h) before k + k is added.
            k = k + k + ((seed + h > x ? x ^ ((k | k) ^ k & 0xf3) - (h + k) : x - (k + h))
                    ^ Integer.lowestOneBit(h));
            // x is k rotated by h's low five bits and feeds the next iteration.
            x = Integer.rotateLeft(k, h & 0x1f);
        }
        return Integer.rotateLeft(h, 24) ^ x ^ k;
    }

    /**
     * Tallies up to the first 32 strings into a LinkedHashMap keyed by trimmed text plus a 0 to 1f
     * hex suffix; hashCode mixes into t, k and h, so identical strings at different positions may
     * get different suffixes and separate entries.
     */
    public Map<String, Integer> tallyHashedStrings(String[] strings) {
        int reverse = Integer.reverse(seed);
        int h = 15649470;
        int k = reverse ^ 0xeecabe;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String str = strings[pos];
            int code;
            if (str == null) {
                code = 0;
            } else {
                code = str.hashCode();
            }
            int t = h * k + Integer.rotateLeft(k, code & 0x1f);
            int u = k * t + (h + t);
            // Runs only when the reversed seed XOR u equals the string's hash; otherwise k is
            // rebuilt from u, t and code.
            if ((Integer.reverse(seed) ^ u) == code) {
                int w = h - code;
                k = w - (w * w ^ Integer.rotateLeft(t, seed & 0x1f));
            } else {
                k = u + (t - code - (u >> (u & 0x1f)));
            }
            // The multiplication by 537 wraps on overflow.
            h = (h + (code ^ t) + seed) * 537;
            String raw = strings[pos];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) ^ t ^ k) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Row-major walk over at most 16 by 16 cells, null rows skipped, packing h, s and k into a
     * long; every cell rebuilds h from u and a rotation of s by the cell's low five bits.
     */
    public long checksumMatrix(int[][] matrix) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 15650046;
        int k = bitCount ^ 0xeeccfe;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    int current = this.seed;
                    int t = h - current + (k - h);
                    int u = h + (h * h + (h ^ current));
                    // branch depends on the seed and the running s, not on the cell: the two low
                    // bits of reverse(seed) ^ s.
                    int branch = (Integer.reverse(current) ^ s) & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch == 1) {
                            t -= t >>> (s & 0x1f);
                        } else if (branch != 2) {
                            int mask;
                            if (branch != 3) {
                                mask = Integer.highestOneBit(s) ^ u ^ t - s;
                            } else {
                                // t | t is t, so s becomes t and is then XORed with t & 0x1ba,
                                // leaving t with those bits cleared.
                                s = t | t;
                                mask = t & 0x1ba;
                            }
                            s ^= mask;
                        } else {
                            // u ^ u is 0, so delta is (u + v) * 437.
                            delta = (u + v) * 437 + (u ^ u);
                            u ^= delta;
                        }
                    } else {
                        delta = (t + t) * 875;
                        u ^= delta;
                    }
                    h = u + Integer.rotateLeft(s, v & 0x1f);
                    k = Integer.lowestOneBit(t) ^ h ^ t;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) ^ s ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes two ints with the seed into one int; the pair enters XORed together, but first also
     * steers later steps alone, so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 15650406;
        int k = bitCount ^ 0xeece66;
        // AND binds before XOR, so the test is ((x | 0xeece66) ^ (x & 0x168)) == 15650406; when it
        // holds both x and h are reworked, otherwise only k changes.
        if (((x | 0xeece66) ^ x & 0x168) == 15650406) {
            x += Integer.rotateRight(k, x & 0x1f) - (seed + 15650406) * 435;
            h = 0xeece66 ^ (k + x ^ x * x);
        } else {
            k ^= x + first - (x >> (x & 0x1f));
        }
        int[] parts = new int[4];
        parts[0] = x - seed;
        // parts[1] and parts[2] both hold h - first, so that term enters k twice.
        parts[2] = parts[1] = h - first;
        parts[3] = (first | h) ^ h & 0x8c;
        for (int j = 0; j < 4; j++) {
            // Each pass adds ((parts[j] | h) ^ (h & 0x369)) ^ rotateRight(k, seed & 0x1f) to k.
            k += (parts[j] | h) ^ h & 0x369 ^ Integer.rotateRight(k, seed & 0x1f);
        }
        int t = k - (seed + x) * 399;
        int u = x | t;
        int w = h - ((x & 0xa9 ^ u) - (u ^ t & 0x2d6));
        return (t | t) ^ t & 0x2db ^ Integer.rotateLeft(w - ((w | w) ^ w & 0x9a), 26) ^ t;
    }

    /**
     * Maps each of the first 32 bytes to one output byte while carrying x, h and k forward from
     * the key and seed; a null array yields an empty array.
     */
    public byte[] obfuscateBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int h = 15650348;
        int k = reverse ^ 0xeece2c;
        int pos = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; pos < len; pos++) {
            byte b = data[pos];
            int round = 4;
            int s;
            // Four passes, round 4 down to 1; s is assigned inside, so it holds seed afterward.
            do {
                s = this.seed;
                h ^= x * s;
                k ^= (x | x) ^ x & 0xcd;
            } while (--round > 0);
            x ^= x * h + k * k;
            // Subtraction binds before XOR, so the rotation amount is (h ^ (k - s)) & 0x1f.
            h = Integer.rotateRight(k, (h ^ k - s) & 0x1f);
            k += h ^ h;
            int rounds = 2;
            // Two passes, rounds 2 and 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k += k >> (this.seed & 0x1f);
                // Rearranged, x becomes (k + k) * 541 - h.
                x -= h + x - (k + k) * 541;
                rounds = next;
            }
            out[pos] = (byte) (Integer.rotateLeft(h, 16) - k ^ x);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map and leaves the input unchanged: each key becomes prefix +
     * key + a hex suffix from the running mix, and values pass through String.valueOf, so a null
     * key or value becomes "null". A null map gives an empty map, a null prefix counts as empty,
     * and when two entries produce the same new key the later overwrites the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        Integer.reverse(s);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int h = 15649692;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // k is recomputed per entry from the seed and the current h, so only h and s carry
            // between entries.
            int k = Integer.reverse(this.seed) ^ h;
            int t = s - ((this.seed + k) * 337 ^ (Integer.reverse(hashCode) ^ s));
            // branch is the two low bits of reverse(seed) ^ t.
            int branch = (Integer.reverse(this.seed) ^ t) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    k += t << (k & 0x1f);
                } else if (branch != 2) {
                    // h - (h - seed) is seed, so this branch resets h to the seed.
                    h -= h - this.seed;
                } else {
                    delta = (Integer.bitCount(k) ^ t) + (h >>> (hashCode & 0x1f));
                    t += delta;
                }
            } else {
                delta = h - k;
                t += delta;
            }
            s = t ^ (t >>> (t & 0x1f)) - (h + k);
            int u = k - hashCode * k;
            int w = u - ((u >>> (u & 0x1f)) - (h - this.seed));
            // Prefix "p", key "id" and suffix "1f3" give "pid1f3"; the suffix is toHexString of an
            // int, so a negative mix gives eight hex digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 16) - w ^ s), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Spreads up to the first 64 characters, in reading order, over six buckets, adding 1 to 4
     * from h's low two bits per character; null text gives six zeros.
     */
    public int[] histogramSlots(String text) {
        int s = this.seed;
        int h = 0xeeccd3 ^ Integer.reverseBytes(s);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            int t = (h + c) * 719;
            h = (h + s) * 319;
            int round = 3;
            // Three passes, round 3 to 1; the wrapped (s + h) * 507 decides whether t is replaced
            // by a shifted s or folded with h.
            do {
                if ((s + h) * 507 < round) {
                    t = s << (c & 0x1f);
                } else {
                    t ^= h + h - (t >> (t & 0x1f));
                }
            } while (--round > 0);
            int current = this.seed;
            s = (s & 0x30b ^ (s | current)) + (current + t);
            // Clearing the sign bit keeps the index in 0..5 for % 6.
            buckets[((Integer.rotateLeft(t, 22) - h ^ s) & 0x7fffffff) % 6] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; count also enters x, the starting state.
     */
    public List<Long> expandSequence(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 15649674;
        int k = reverseBytes ^ 0xeecb8a;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            // pos & 0x1f wraps at 32, so pos 33 rotates by the same amount as pos 1.
            int shift = pos & 0x1f;
            int t = h - Integer.rotateRight(h, shift);
            h = t - (k - t - ((x | k) ^ x & 0x31f));
            // branch is the two low bits of x rotated by shift.
            int branch = Integer.rotateLeft(x, shift) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    // x += x - k sets x to 2x - k.
                    x += x - k;
                } else {
                    delta = h * pos + (x >> (x & 0x1f));
                    h += delta;
                }
            } else {
                delta = seed * x;
                h += delta;
            }
            for (int j = 0; j < 4; j++) {
                h = x >> (seed & 0x1f);
            }
            k ^= h + h + (h << (seed & 0x1f));
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) - k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Encodes up to the first 64 characters, from the last back, into one printable char each in
     * the range 32 to 95; the character picks a branch through (k ^ c) & 3 and feeds t and s.
     */
    public String encodeChars(String text) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 15649724;
        int k = bitCount ^ 0xeecbbc;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            // lowestOneBit of a char gives its lowest set bit, e.g. 1 for 'a' (97) and 0 for NUL.
            int t = h - (Integer.rotateLeft(h, s & 0x1f) - (Integer.lowestOneBit(c) ^ s));
            int branch = (k ^ c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += (k | t) ^ k & 0xe5;
                } else {
                    s ^= (Integer.bitCount(c) ^ t) - (t - k);
                }
            } else {
                t ^= k + c ^ t + k;
            }
            s ^= Integer.rotateLeft(k, c & 0x1f) ^ (Integer.highestOneBit(s) ^ t);
            h = t - (((s | k) ^ s & 0xc1) - ((this.seed | t) ^ t & 0x29e));
            // Masking to six bits and adding 32 keeps the output printable: a mix ending in 0x3f
            // gives '_' (95).
            builder.append((char) (((Integer.rotateLeft(h, 15) + k ^ s) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits up to the first 64 characters, in order, closing a piece whenever bit 1 of the mix is
     * clear; remaining characters form a final piece and no piece is empty.
     */
    public String[] splitByMask(String text) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int h = 15650138;
        int k = bitCount ^ 0xeecd5a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            int t = h - (h * h - (h + s) * 395);
            int shift = c & 0x1f;
            // c's low five bits pick the shift, so characters 32 apart shift s alike; a result of
            // exactly 6 selects the other update of h.
            if (s >> shift != 6) {
                k += Integer.rotateRight(t, shift) - Integer.rotateLeft(s, t & 0x1f);
                h = t ^ k - c + t * s;
            } else {
                h = t - ((s >>> (t & 0x1f)) + Integer.rotateLeft(t, shift));
            }
            // Integer.reverse of a char widened to int moves its bits to the top of the word.
            int u = k - (Integer.rotateRight(h, shift) - (s + k) * 73) ^ Integer.reverse(c) ^ h >>> (s & 0x1f);
            int current = this.seed;
            s -= (h ^ current) + ((h | s) ^ h & 0x378);
            k = u ^ (h + s) * 169 + Integer.rotateRight(h, current & 0x1f);
            builder.append(c);
            if (((Integer.rotateLeft(h, 1) + k ^ s) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives w and y from the pair and seed, runs Euclid on |first| and |second| each raised by a
     * low-eight-bit offset plus 1, and XORs the gcd with a mix of y, w and a rotation of y.
     */
    public long modGcd(int first, int second) {
        int x = first ^ second ^ this.seed;
        int k = Integer.reverse(x) ^ 0xeecc5b;
        int shift = first & 0x1f;
        // x - x is 0, so t is x ^ rotateRight(15649883, first & 0x1f).
        int t = x ^ (Integer.rotateRight(15649883, shift) ^ x - x);
        int u = t + ((Integer.bitCount(t) ^ t) - Integer.rotateLeft(t, t & 0x1f));
        int w;
        // u - k == k holds exactly when u equals k + k modulo 2^32.
        if (u - k == k) {
            int p = 15649883 - (Integer.rotateLeft(u, shift) ^ 15649883 - first);
            int s = this.seed;
            w = p + (((u | s) ^ u & 0x23b) - s * p);
        } else {
            w = 0xeecc5b ^ (Integer.reverseBytes(k) ^ u);
        }
        int y = u ^ Integer.rotateRight(k, this.seed & 0x1f) + (k - first);
        int rotateRight = Integer.rotateRight(y, this.seed & 0x1f);
        // Euclid's algorithm on the two derived magnitudes
        long a = Math.abs((long) first) + (y & 0xff) + 1L;
        // Widening before Math.abs handles Integer.MIN_VALUE, and both operands are at least 1, so
        // the modulus never divides by zero.
        long b = Math.abs((long) second) + (w & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // Addition binds tighter than XOR: prev ^ (y ^ (rotateLeft(w, 27) + rotateRight)),
                // with the int sign-extended to long.
                return prev ^ (y ^ Integer.rotateLeft(w, 27) + rotateRight);
            }
            b = prev % a;
        }
    }

    /**
     * One output byte per input byte for the first 32; the byte enters h, k and x, which carry to
     * the next byte.
     */
    public byte[] shiftBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 15650353;
        int k = reverseBytes ^ 0xeece31;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte b = data[pos];
            for (int j = 0; j < 3; j++) {
                // Three passes computing (k + (x >>> ...)) ^ (x * j + (x >>> ...)); with j = 0 the
                // product vanishes.
                k = k + (x >>> (h & 0x1f)) ^ x * j + (x >>> (this.seed & 0x1f));
            }
            int rotateRight = Integer.rotateRight(h, h & 0x1f);
            int t = Integer.reverse(x) ^ k ^ rotateRight;
            int s = this.seed;
            int u = h + (t - s);
            // u ^ u is 0, so x becomes t ^ (t * k).
            x = t ^ t * k - (u ^ u);
            h = u - (x + b) * 393;
            k ^= (Integer.reverseBytes(s) ^ h) - k * b;
            int round = 4;
            do {
                // Four passes that double x, add b and fold bits of x back, each followed by
                // lowering h.
                x += x + b - ((x | h) ^ x & 0x296);
                h -= Integer.rotateRight(x, h & 0x1f);
            } while (--round > 0);
            out[pos] = (byte) (Integer.rotateLeft(h, 24) ^ x ^ k);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed into one int; first enters separately in several steps, so the
     * arguments are not interchangeable.
     */
    public int mixPairRound(int first, int second) {
        int x = second ^ first ^ this.seed;
        int k = 0xeeccf1 ^ Integer.reverseBytes(x);
        // k - k is 0, so t is the negation of ((rotateRight(x, 17) | k) ^ (k & 0x12a)).
        int t = k - k - ((Integer.rotateRight(x, 17) | k) ^ k & 0x12a);
        int u = x + ((Integer.reverse(k) ^ x) + t * first);
        int s = this.seed;
        int w = k - ((u ^ s) + (t + s));
        if (((s | w) ^ w & 0x9e) == w) {
            w -= Integer.rotateLeft(u, first & 0x1f) ^ w >> (t & 0x1f);
            u -= (first | u) ^ u & 0x1b3;
        } else {
            t += (u | t) ^ u & 0x111;
        }
        int p = w + ((t + w) * 559 - (w - this.seed));
        int q = p + (p * 115 + Integer.rotateLeft(p, u & 0x1f));
        // q cancels inside the rotation, whose argument is t + u - seed.
        return Integer.rotateLeft(t + (u + q - (this.seed + q)), 5) ^ u ^ q;
    }

    /**
     * Walks at most 16 rows by 16 columns in row-major order, skipping null rows, and packs h, k
     * and s; each cell's value reaches u and, through the branch taken, k.
     */
    public long checksumRows(int[][] matrix) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 15650461;
        int k = reverseBytes ^ 0xeece9d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    int t = s ^ ((k + h) * 647 ^ s * k);
                    int u = h + (h + v) * 227;
                    int sum = u + t;
                    // branch is the two low bits of (u + t) * 969.
                    int branch = sum * 969 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                u ^= u + v;
                            } else {
                                k += t << (v & 0x1f);
                            }
                        } else {
                            k ^= sum * 715 - (u - t);
                        }
                    } else {
                        u = (k ^ t) + (k - v);
                    }
                    for (int j = 0; j < 2; j++) {
                        // Two passes, each adding reverse(k) ^ k and a rotation of t by the seed's
                        // low five bits.
                        t += (Integer.reverse(k) ^ k) + Integer.rotateRight(t, this.seed & 0x1f);
                    }
                    h = u ^ k + k;
                    s = t - ((this.seed ^ k) - (h - v));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 17) - k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last position among the first 32 whose derived mix, not the element itself,
     * equals target, or -1 when none does or values is null; state carries across positions, so
     * each test depends on all earlier elements.
     */
    public int indexOfValue(int[] values, int target) {
        int x = this.seed ^ target;
        int reverse = Integer.reverse(x);
        int h = 15650443;
        int k = reverse ^ 0xeece8b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int v = values[pos];
            // h * k wraps, so this compares the signed wrapped product with the element.
            if (h * k < v) {
                k = h * v ^ k;
                x = Integer.lowestOneBit(v) ^ k;
            } else {
                k -= (this.seed | k) ^ k & 0x21 ^ ((k | v) ^ k & 0x31f);
            }
            int t = h - (x + (h * h - (x + x) * 987));
            int u = k ^ t;
            int w = t - (h ^ Integer.reverseBytes(v) ^ u);
            int round = 3;
            // Three rounds; each sets h to w + seed with w fixed, so h leaves the loop as w +
            // seed.
            do {
                int step = (k + w) * 303;
                int s = this.seed;
                k += step - k * s;
                h = w + s;
            } while (--round > 0);
            int p = (k ^ h) + (Integer.highestOneBit(k) ^ h);
            x = p - (Integer.rotateLeft(h, v & 0x1f) ^ (p ^ h));
            // A later match overwrites found, so the last matching position is kept.
            if ((Integer.rotateLeft(h, 6) - k ^ x) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Splits up to the first 64 characters in order, closing a piece when bit 2 of the mix is
     * clear; leftovers form a final piece.
     */
    public String[] splitSegments(String text) {
        int s = this.seed;
        int h = 0xeecbbc ^ Integer.reverseBytes(s);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            int t = (h + h) * 921;
            // s - s is 0, so u is t minus (t + t) * 905.
            int u = t - (t + t) * 905 + (s - s);
            int branch = u - s & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // s ^ s is 0, so s becomes (seed | u) ^ (u & 0x13c).
                        s = ((this.seed | u) ^ u & 0x13c) + (s ^ s);
                    } else {
                        // Rearranged, s becomes c + (s ^ c): with s = 5 and 'a' (97), s becomes 97
                        // + 100 = 197.
                        s -= s - c - (s ^ c);
                    }
                } else {
                    h -= s - u ^ Integer.rotateLeft(u, s & 0x1f);
                }
            } else {
                u = (s << (this.seed & 0x1f)) - (s << (h & 0x1f));
            }
            builder.append(c);
            if (((Integer.rotateLeft(u, 21) + h ^ s) & 4) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies entries into a new insertion-ordered map and leaves the input unchanged; keys become
     * prefix + String.valueOf(key) + a hex suffix from the running mix and values pass through
     * String.valueOf, so nulls become "null". A null map yields an empty map, a null prefix counts
     * as empty, and colliding new keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(this.seed);
        int h = 15650078;
        int k = bitCount ^ 0xeecd1e;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = (this.seed | h) ^ h & 0x196;
            int shift = k & 0x1f;
            int u = t - (k >> shift);
            h += u - hashCode;
            Integer.rotateRight(u, shift);
            for (int j = 0; j < 2; j++) {
                // Two passes, each subtracting (k + h) * 675 from h with wraparound.
                h -= (k + h) * 675;
            }
            Integer.lowestOneBit(hashCode);
            int s = this.seed;
            int w = ((k | s) ^ k & 0x1ff) - (s + k) * 17;
            int rounds = 4;
            // Four passes with next going 3 to 0; the test uses the wrapped (w + next) * 921.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((w + next) * 921 != next) {
                    k -= h ^ k;
                } else {
                    h = (k + next) * 927;
                }
                rounds = next;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) + k ^ w), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints with the seed into one int; first also enters through u and w, so argument
     * order can matter.
     */
    public int mixTwo(int first, int second) {
        int x = second ^ first ^ seed;
        int k = Integer.bitCount(x) ^ 0xeecd1e;
        int t = k >>> (k & 0x1f);
        int u = x - (t ^ first);
        int w = first * u + (u & 0x8b ^ (u | u));
        // w ^ w is 0 and multiplication binds first, so p is (15650078 * w) ^ t.
        int p = (w ^ w) + 15650078 * w ^ t;
        for (int j = 0; j < 2; j++) {}
        // Subtraction of p binds tighter than XOR, so the result is w ^ (rotateLeft(...) - p).
        return w ^ Integer.rotateLeft(15650078 + (w >>> (p & 0x1f) ^ (15650078 + w) * 687), 5) - p;
    }

    /**
     * Row-major walk over up to 16 by 16 cells, null rows skipped; each cell enters only through t
     * = s - v * s, and h, k and s carry to the next cell.
     */
    public long accumulateRows(int[][] matrix) {
        int s = this.seed;
        int reverse = Integer.reverse(s);
        int h = 15649693;
        int k = reverse ^ 0xeecb9d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int t = s - matrix[row][col] * s;
                    h = (h ^ Integer.highestOneBit(h)) + this.seed * k;
                    s = t - ((t | k) ^ t & 0x2f9);
                    for (int j = 0; j < 4; j++) {
                        // Four passes; the arithmetic shift of k by h's low bits decides whether s
                        // or k changes.
                        if (k >> (h & 0x1f) < 22) {
                            s ^= k >> (this.seed & 0x1f);
                        } else {
                            k -= Integer.rotateRight(k, s & 0x1f);
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) + k ^ s) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose running mix, rotated and combined with k and
     * x, equals target, or -1 if none; the element is never compared with target directly.
     */
    public int searchIndex(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int h = 15650006;
        int k = bitCount ^ 0xeeccd6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int v = values[pos];
            x ^= Integer.rotateRight(k, v & 0x1f);
            int t = h - (k + x);
            int u = x - k;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // bitCount(x) ^ u equals u only when bitCount(x) is 0, that is when x is 0.
                if ((Integer.bitCount(x) ^ u) == u) {
                    u += (seed | t) ^ t & 0x3cc;
                } else {
                    u ^= seed + u ^ (Integer.highestOneBit(u) ^ x);
                }
                rounds = next;
            }
            k = u - (v + t) * 963;
            h = t + (x + k) * 15;
            // A later match overwrites found, so the last one wins.
            if ((Integer.rotateLeft(h, 11) - k ^ x) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Splits up to the first 64 characters, walked from the last back, into a List of pieces
     * closed when bit 1 of the mix is clear, so the pieces hold reversed text.
     */
    public List<String> chunkWords(String text) {
        int bitCount = Integer.bitCount(this.seed);
        int h = 15650273;
        int k = bitCount ^ 0xeecde1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            int t = k + (Integer.bitCount(c) ^ k ^ (k + h) * 877);
            int u = Integer.rotateRight(h, t & 0x1f) ^ h + c;
            h ^= t >> (h & 0x1f);
            int s = this.seed;
            // h - s - (h - s) is 0, so w equals u.
            int w = u - (h - s - (h - s));
            k = t & 0x3c1 ^ (t | t) ^ (Integer.highestOneBit(h) ^ w);
            builder.append(c);
            if (((Integer.rotateLeft(h, 6) ^ w ^ k) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Mixes two ints with the seed; t starts from a constant shifted by first's low five bits, so
     * first also sets the later rotations.
     */
    public int mixWithRotation(int first, int second) {
        int x = second ^ first ^ this.seed;
        int k = Integer.reverseBytes(x) ^ 0xeecbf0;
        int shift = first & 0x1f;
        // t depends only on first's low five bits, not on x or second.
        int t = 0xeecbf0 ^ (15649776 << shift ^ (Integer.bitCount(15649776) ^ 0xeecbf0));
        int u = k ^ ((t + t) * 951 ^ Integer.rotateRight(t, shift));
        int s = this.seed;
        int branch = (u ^ s) & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                x ^= s * t;
            } else if (branch != 2) {
                if (branch != 3) {
                    t ^= t >>> (x & 0x1f);
                } else {
                    x = t << shift;
                }
            } else {
                delta = x - t;
                t -= delta;
            }
        } else {
            delta = u >>> shift;
            t -= delta;
        }
        Integer.highestOneBit(u);
        Integer.bitCount(first);
        for (int j = 0; j < 2; j++) {
            // t ^ t is 0, so each of the two passes sets u to u ^ (u + x).
            u ^= u + x - (t ^ t);
        }
        // Addition binds before XOR: rotateLeft(t, 25) ^ (x + (...)) ^ u.
        return Integer.rotateLeft(t, 25) ^ x + (((first | t) ^ t & 0x2bc) + u * u) ^ u;
    }

    /**
     * Row-major walk over up to 16 by 16 cells, null rows skipped, packing h, k and s; the cell
     * value reaches the state only through the h update inside the three-round loop.
     */
    public long hashRows(int[][] matrix) {
        int s = this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 15649509;
        int k = reverseBytes ^ 0xeecae5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    k = k >>> (k & 0x1f) ^ (h ^ s);
                    int t = s + (h + s + h * h);
                    s = t + (this.seed + t);
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Compares a mix of seed and h with s to choose between lowering h by the
                        // cell and rotated k, or reworking s.
                        if (((this.seed | h) ^ h & 0x228) >= s) {
                            h -= Integer.rotateRight(k, h & 0x1f) + (h + v);
                        } else {
                            s = (s + k) * 127 ^ ((s | next) ^ s & 0x17c);
                        }
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) + k ^ s) << 32 ^ h & 0xffffffffL;
    }
}
