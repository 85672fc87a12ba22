/*
 * Mixes integers, strings, byte, long, double and int arrays and int matrices into hash-like
 * values, chunks, sorted arrays, key counts and match indices, all keyed by the public seed field.
 * Each method runs on its own: it starts from fixed constants combined with the seed (and often a
 * key argument), keeps its working state in the local words h, acc and mix, and builds its result
 * from those. No method writes either field, so for a given seed every call with the same
 * arguments gives the same result, and calls need no particular order. Every input is read only up
 * to a fixed cap (64 chars, 32 entries, 64 list items or 16x16 cells), and null inputs are treated
 * as empty.
 */
package app.hash;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash50.MixHasher4;

/**
 * Bit-mixing routines keyed by {@link #seed}. Inputs are capped in length
 * (strings at 64 chars, arrays at 32 entries, matrices at 16x16).
 */
public final class HashMixer7 {
    public final long salt = 934352653L;
    /**
     * Every method folds this value into its starting state, so assigning a new seed changes the
     * output of every later call; nothing in the class writes it.
     */
    public int seed = 602531;

    /**
     * Returns an int that depends on the seed, the key k and at most the first 64 chars of the
     * input, read from the last char of that prefix back to the first.
     */
    public int hashString(String input, int k) {
        int h = k ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 934353036;
        int mix = reversed ^ 0x37b1188c;
        // A null input becomes the empty string, so the loop does not run and the result is built
        // from the starting state alone.
        String safeInput = input != null ? input : "";
        // For a 100-char input len is 64, so only chars 0..63 are read, visiting index 63 first
        // and index 0 last.
        int len = Math.min(safeInput.length(), 64);
        // walks the (capped) string from its last character backwards
        for (int idx = 0; idx < len; ++idx) {
            // By Java precedence the inner term is (c | h) ^ (h & 0x1ad); since h is fixed for the
            // whole call, each char is mixed against the same key word.
            mix = (acc - ((safeInput.charAt(len - 1 - idx) | h) ^ h & 0x1ad) + h) * 505 - (h >>> (h & 0x1f));
            if (mix - mix >= h) {
                mix = mix + h + (mix << (mix & 0x1f)) ^ mix;
            }
            acc = h - mix;
        }
        // Evaluates as (rotateLeft(acc, 12) + mix) ^ h, because + binds tighter than ^.
        return Integer.rotateLeft(acc, 12) + mix ^ h;
    }

    /**
     * Returns one mixed int per entry, up to 32, and carries h, acc and mix from each entry to the
     * next, so an output depends on all earlier inputs as well as its own.
     */
    public int[] mixInts(int[] input) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934353321;
        int mix = bits ^ 0x37b119a9;
        // A null input gives an empty array; an input of 40 ints gives 32 outputs, and the last 8
        // ints are never read.
        int[] result = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int idx = 0; idx < result.length; ++idx) {
            int v = input[idx];
            // Parsed as acc - ((h | acc) ^ (h & 0x298)); the & is applied before the ^.
            int t = acc - ((h | acc) ^ h & 0x298);
            int doubled = t + t;
            if (doubled != t) {
                h = h - (Integer.lowestOneBit(mix) ^ h ^ (this.seed ^ t)) - (mix + mix);
            } else {
                mix ^= Integer.bitCount(v) ^ mix;
            }
            // The right-hand operand of ^ is (seed * h) ^ (t >>> (t & 0x1f)), because ^ is
            // left-associative and >>> binds tighter.
            int u = mix ^ (this.seed * h ^ t >>> (t & 0x1f));
            h -= (u + u) * 817 - (h + u) * 267;
            mix = u ^ doubled;
            // Four passes, each folding t*t and mix*h back into t, before t feeds acc.
            for (int round = 0; round < 4; ++round) {
                t ^= t * t ^ mix * h;
            }
            acc = t ^ t * mix - ((this.seed | mix) ^ mix & 0x327);
            // The output is (rotateLeft(acc, 31) + mix) ^ h, taken after this entry's state
            // update.
            result[idx] = Integer.rotateLeft(acc, 31) + mix ^ h;
        }
        return result;
    }

    /**
     * Cuts at most the first 64 chars of the input into consecutive chunks whose ends are picked
     * by the seeded state. Joined in order, the chunks give back exactly that prefix, and no chunk
     * is empty.
     */
    public String[] splitChunks(String input) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 934353120;
        int mix = reversed ^ 0x37b118e0;
        // A null input is read as empty, which yields a zero-length array.
        String safeInput = input != null ? input : "";
        int len = Math.min(safeInput.length(), 64);
        // Finished chunks go here in order; current gathers the chars of the chunk still open.
        ArrayList<String> list = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < len; ++idx) {
            char c = safeInput.charAt(idx);
            // The branch test depends only on the state, not on c; the char only enters through
            // the else path and the later selectors.
            if (h << (h & 0x1f) < mix) {
                mix += (acc + this.seed) * 229 - (h >> (this.seed & 0x1f));
                Integer.rotateRight(acc, mix & 0x1f);
            } else {
                mix -= h << (c & 0x1f);
            }
            int t = (acc | this.seed) ^ acc & 0x47;
            h = t - (t + mix) * 855;
            // The low two bits of seed ^ h pick one of three updates: 0 scales mix, 1 subtracts
            // mix from acc, and 2 or 3 mix the char into mix.
            int sel = (this.seed ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += mix - c;
                } else {
                    acc -= mix;
                }
            } else {
                mix -= (mix + h) * 971;
            }
            // acc is updated before the boundary test below, so each char's own state decides
            // whether the chunk ends right after it.
            acc ^= (Integer.bitCount(acc) ^ h) + (acc >>> (h & 0x1f));
            current.append(c);
            // the low bit of the state decides where a chunk ends
            if (((Integer.rotateLeft(acc, 13) - mix ^ h) & 1) != 0) continue;
            // Reached only when the tested bit is 0. For "hello" with bits 1,0,1,1,0 after each
            // char, "he" is closed here and then "llo".
            list.add(current.toString());
            current = new StringBuilder();
        }
        // Adds the chunk left open when the last char's bit was 1; the length check stops an empty
        // trailing chunk when the last bit was 0.
        if (current.length() > 0) {
            list.add(current.toString());
        }
        // Passing an array of exact size makes toArray fill and return that array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Combines two ints and the seed into a long made of a greatest common divisor XORed with a
     * mixed int. The pair is handled asymmetrically, since only first is added back into h, so
     * swapping the arguments can change the result.
     */
    public long hashPair(int first, int second) {
        // The seed enters h symmetrically, but the loop below adds first twice, so first and
        // second play different roles.
        int h = first ^ second ^ this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934352805;
        int mix = bits ^ 0x37b117a5;
        // Parsed as (h - mix) & 3, selecting one of three ways to perturb mix or acc before t is
        // formed.
        int sel = h - mix & 3;
        if (sel != 0) {
            if (sel != 1) {
                mix = 934352805 - h - (this.seed + 934352805);
            } else {
                mix ^= Integer.reverse(mix);
            }
        } else {
            acc = 934352805 + Integer.rotateRight(h, h & 0x1f);
        }
        // t combines the shifted mix with (seed + h) * 201; the do-while below runs exactly two
        // passes.
        int t = (mix >>> (mix & 0x1f)) - (this.seed + h) * 201;
        int rounds = 2;
        do {
            h += first;
            t -= acc - t;
        } while (--rounds > 0);
        // folded is t ^ (t >> (acc & 0x1f)), using an arithmetic shift so the sign bit spreads
        // into the high bits.
        int folded = t ^ t >> (acc & 0x1f);
        // rot depends on the final h and is rotated left by the low five bits of the seed; its low
        // byte feeds y below.
        int rot = Integer.rotateLeft(Integer.reverseBytes(this.seed) ^ h ^ (Integer.bitCount(h) ^ h), this.seed & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, 2147483648, and the +
        // 1 keeps x at 1 or more.
        long x = Math.abs((long) first) + (h & 0xff) + 1L;
        // y is likewise at least 1, so the first % in the loop never divides by zero.
        long y = Math.abs((long) second) + (rot & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            // For x = 13 and y = 24 the pairs go (24, 13), (13, 11), (11, 2), (2, 1), (1, 0),
            // leaving the divisor 1 in x.
            long prev = x;
            x = y;
            y = prev % x;
        }
        // The gcd in x is XORed with an int sign-extended to long, so a negative mixed value sets
        // all of the upper 32 bits.
        return x ^ (h ^ Integer.rotateLeft(rot, 12) + folded);
    }

    /**
     * Hashes at most the top-left 16x16 cells of a possibly jagged matrix into a long, with acc in
     * the low 32 bits and a mixed word in the high 32 bits.
     */
    public long hashMatrix(int[][] matrix) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 934352762;
        int mix = reversed ^ 0x37b1177a;
        // A null matrix skips the loop and returns the packed starting state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            // Null rows are skipped entirely and leave the state unchanged.
            if (row == null) continue;
            // Rows of different lengths are fine; each row is capped at 16 on its own.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                // Cells are read right to left within the capped width: a 20-wide row reads
                // indices 15 down to 0, and indices 16..19 are never read.
                int v = matrix[r][cols - 1 - c];
                int t = h ^ ((h | acc) ^ h & 0x156) + (this.seed + h) * 11;
                int u = t - (t >> (t & 0x1f));
                // The low two bits of mix * u pick which of three acc updates runs before the cell
                // value is folded into mix.
                int sel = mix * u & 3;
                if (sel != 0) {
                    if (sel == 1) {
                        acc = Integer.rotateLeft(acc, acc & 0x1f) - this.seed * u;
                    } else {
                        acc ^= mix ^ acc ^ acc - mix;
                    }
                } else {
                    acc = (acc + mix) * 533;
                    acc ^= Integer.rotateRight(mix, u & 0x1f);
                }
                // This is the first point where the cell value v enters the state.
                mix ^= (mix | v) ^ mix & 0x2bc ^ (Integer.highestOneBit(u) ^ u);
                int sum = acc + mix;
                h = u + (u * v ^ sum);
                // The branch compares h against its own byte-reversed form XORed with acc; when
                // they differ, h absorbs more mixing, and otherwise mix is rebuilt from sum.
                if ((Integer.reverseBytes(h) ^ acc) != h) {
                    h = h + (Integer.highestOneBit(mix) ^ h) + ((Integer.reverse(v) ^ acc) + Integer.rotateLeft(acc, mix & 0x1f));
                } else {
                    mix = sum * 869 - (h ^ acc);
                }
            }
        }
        // By precedence this is (high << 32) ^ (acc & 0xffffffffL); the mask stops a negative acc
        // from sign-extending into and flipping the high word.
        return (long) (Integer.rotateLeft(acc, 5) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one running long per entry, up to 32, where each element is the XOR of the packed
     * words of all entries up to and including its index.
     */
    public long[] prefixHashes(int[] values) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934353322;
        int mix = bits ^ 0x37b119aa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        // Starts at zero, so result[0] is just the first packed word, and result[i] ^ result[i -
        // 1] gives back word i.
        long rolling = 0L;
        for (int idx = 0; idx < n; ++idx) {
            int v = values[idx];
            // The & and >> are applied before the ^ chain; v is not used here, and the state below
            // advances the same way for every entry.
            int t = acc - ((mix | this.seed) ^ mix & 0x344 ^ h >> (mix & 0x1f));
            Integer.bitCount(this.seed);
            for (int round = 0; round < 3; ++round) {
                t -= this.seed ^ h;
            }
            // acc is t + mix * t, with mix from the previous entry, or the starting value for the
            // first entry.
            acc = t + mix * t;
            int u = this.seed * h;
            for (int round = 0; round < 3; ++round) {
                h = Integer.bitCount(u) ^ acc;
                u += h - acc ^ (u + round) * 421;
            }
            mix = u - this.seed * u;
            // Packs (rotateLeft(acc, 10) + mix) ^ h into the high word and acc into the low word,
            // then XORs the pair into the running value.
            rolling ^= (long) (Integer.rotateLeft(acc, 10) + mix ^ h) << 32 ^ acc & 0xffffffffL;
            // The running value is copied into the result after each entry, so later entries never
            // change earlier outputs.
            result[idx] = rolling;
        }
        return result;
    }

    /**
     * Mixes one int key with the seed, with no loop and a single branch picked from the reversed
     * starting state.
     */
    public int mix(int k) {
        int h = this.seed ^ k;
        int reversed = Integer.reverse(h);
        int acc = 934353156;
        int mix = reversed ^ 0x37b11904;
        // sel depends only on the seed and k through mix, and selects one of three ways to perturb
        // acc, h or mix once.
        int sel = (934353156 + mix) * 155 & 3;
        if (sel != 0) {
            if (sel != 1) {
                acc = 934353156 + ((h | mix) ^ h & 0x2a0);
            } else {
                h = 934353156 - mix - h * mix;
            }
        } else {
            int offset = Integer.reverse(934353156) ^ 0x37b11904;
            mix = (mix ^ Integer.bitCount(this.seed)) + offset;
        }
        // t brings in the bit count of the raw key k, not of h, before the final combination.
        int t = h - (Integer.bitCount(k) ^ acc);
        return mix * t ^ t ^ Integer.rotateLeft(acc, 26) + mix;
    }

    /**
     * Returns one int per entry, up to 32, with state carried between entries.
     */
    public int[] scrambleInts(int[] input) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 934352775;
        int mix = reversed ^ 0x37b11787;
        // Null input gives an empty array; entries after index 31 are ignored.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; ++idx) {
            int v = input[idx];
            // Four passes, each either rebuilding mix from v or rotating h by acc; which one runs
            // can change from pass to pass because mix itself changes.
            for (int round = 0; round < 4; ++round) {
                if ((acc ^ mix) <= mix) {
                    mix = (Integer.lowestOneBit(mix) ^ h) - (acc - v);
                } else {
                    h = Integer.rotateLeft(h, acc & 0x1f);
                }
            }
            // acc - acc is zero, so t is h - acc.
            int t = acc - acc + (h - acc);
            h += (h | v) ^ h & 0x55;
            acc = t - ((t | v) ^ t & 0x266);
            // The output is rotateLeft(acc, 23) ^ h ^ mix, computed after this entry's updates.
            result[idx] = Integer.rotateLeft(acc, 23) ^ h ^ mix;
        }
        return result;
    }

    /**
     * Returns one int per entry, up to 32; each output mixes the entry with state that all earlier
     * entries have updated.
     */
    public int[] transformInts(int[] input) {
        int h = this.seed;
        // mix starts as a fixed constant XORed with the seed's bit count; there is no separate acc
        // here.
        int mix = 0x37b117f0 ^ Integer.bitCount(h);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; ++idx) {
            int v = input[idx];
            int sum = h + mix;
            // mix is updated from sum before the rounds, so sum keeps the values h and mix had at
            // the start of this entry.
            mix += (sum >>> (this.seed & 0x1f)) - mix * h;
            // The do-while runs exactly four times: rounds goes 4, 3, 2, 1 and the loop exits when
            // the decrement reaches 0.
            int rounds = 4;
            do {
                int t = h ^ (h << (sum & 0x1f) ^ (h ^ mix));
                h = t ^ ((t + mix) * 787 ^ Integer.rotateRight(mix, t & 0x1f));
            } while (--rounds > 0);
            int u = h + (h + this.seed) * 725;
            // The low two bits of seed ^ u choose: 1 adds mix + v to u, 2 or 3 add mix rotated
            // left by v's low five bits, and 0 changes mix instead.
            int sel = (this.seed ^ u) & 3;
            if (sel != 0) {
                u += sel != 1 ? Integer.rotateLeft(mix, v & 0x1f) : mix + v;
            } else {
                mix -= (mix + sum) * 569 + (mix >> (u & 0x1f));
            }
            // v enters h here byte-reversed, so every byte of the input reaches the state.
            h = u - ((mix + mix) * 901 - (Integer.reverseBytes(v) ^ sum));
            // Parsed as rotateLeft(sum + ((v | h) ^ (h & 0x8e)), 18) ^ h ^ mix.
            result[idx] = Integer.rotateLeft(sum + ((v | h) ^ h & 0x8e), 18) ^ h ^ mix;
        }
        return result;
    }

    /**
     * Counts up to 32 keys after appending a seeded hex suffix to each trimmed key, returning
     * counts in order of first appearance.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934352674;
        int mix = bits ^ 0x37b11722;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        // LinkedHashMap keeps the insertion order of new keys; updating a key's count does not
        // move it.
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; ++idx) {
            String key = keys[idx];
            // A null key is mixed as hash code 0 and counted under an empty base name below.
            int k = key == null ? 0 : key.hashCode();
            int t = h + (Integer.reverseBytes(this.seed) ^ mix) - (acc + acc);
            int u = mix + Integer.rotateLeft(mix, mix & 0x1f);
            int w = t + this.seed;
            h = w - (Integer.rotateLeft(u, this.seed & 0x1f) ^ (acc + w) * 165);
            // Signed comparison of h ^ seed against h picks one of two ways to rebuild mix; only
            // the else branch brings in the key hash k.
            if ((h ^ this.seed) <= h) {
                h += u - acc;
                mix = ((this.seed | h) ^ h & 0xa5) + (u + acc);
            } else {
                mix = u + (acc * k + ((this.seed | acc) ^ acc & 0x165));
            }
            int shift = acc & 0x1f;
            // The low two bits of acc rotated right by its own low five bits pick one of four
            // updates to h or acc.
            switch (Integer.rotateRight(acc, shift) & 3) {
                case 0 -> h -= acc >> (k & 0x1f);
                case 1 -> h ^= (mix + acc) * 595 + Integer.rotateRight(mix, shift);
                case 2 -> acc = h >> shift ^ acc;
                case 3 -> {
                    int s = mix & 0x1f;
                    h += Integer.rotateRight(h, s) + (h >>> s);
                }
                default -> mix = h * acc ^ mix;
            }
            // Keys are trimmed, so " a" and "a" share a base and differ only if their suffixes
            // differ.
            String keyOut = keys[idx] == null ? "" : keys[idx].trim();
            // The suffix is the low five bits as hex, one or two chars ("0" to "1f"), so the base
            // "a1" with suffix "f" and the base "a" with suffix "1f" both give "a1f" and are
            // counted together.
            keyOut = keyOut + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ h ^ mix) & 0x1f);
            // A missing key starts at 1; an existing one goes up by one, so duplicate outputs add
            // to their count.
            Integer prev = map.get(keyOut);
            map.put(keyOut, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Returns one int per entry, up to 32, where each output depends on the entry and on all
     * earlier state.
     */
    public int[] reshuffleInts(int[] input) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 934353419;
        int mix = reversed ^ 0x37b11a0b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; ++idx) {
            int v = input[idx];
            int t;
            // Tests the wrapped sum h + v against 30 to choose how t is formed; in the first
            // branch h ^ h is zero, so t is acc shifted left by the seed's low five bits.
            if (h + v != 30) {
                h ^= (acc | v) ^ acc & 0x3dc;
                t = (h ^ h) + (acc << (this.seed & 0x1f));
            } else {
                t = mix - (h + h - (mix + h) * 869);
            }
            mix = t ^ ((h | v) ^ h & 0x367) - (acc + v);
            int u = acc + ((h | acc) ^ h & 0x251);
            h ^= u >> (v & 0x1f);
            acc = (u + u) * 629;
            // Two passes of the do-while, each feeding h into mix and mix back into h.
            int rounds = 2;
            do {
                h ^= (mix ^ h) + (acc - mix);
                mix = (mix ^ acc) - (Integer.highestOneBit(h) ^ acc);
            } while (--rounds > 0);
            // Parsed as (rotateLeft(acc, 11) - mix) ^ h.
            result[idx] = Integer.rotateLeft(acc, 11) - mix ^ h;
        }
        return result;
    }

    /**
     * Mixes one int key with the seed through a three-pass loop whose test changes as guard counts
     * down.
     */
    public int avalanche(int k) {
        int h = this.seed ^ k;
        int mix = (Integer.reverseBytes(h) ^ 0x37b1189a) - (((0x37b1189a | k) ^ 0x9a) + (934353050 - k));
        // acc is a fixed constant plus that constant rotated by the key's low five bits, so k
        // moves acc from the start.
        int acc = 934353050 + Integer.rotateLeft(934353050, k & 0x1f);
        // guard takes the values 3, 2 and 1 in the three passes and also serves as the threshold
        // that h * mix is compared against.
        int guard = 3;
        do {
            if (h * mix >= guard) {
                mix -= (mix + mix) * 265;
            } else {
                mix += (acc | h) ^ acc & 0x279 ^ acc - this.seed;
            }
        } while (--guard > 0);
        int t = Integer.bitCount(k) ^ acc ^ mix << (mix & 0x1f) ^ mix;
        // Parsed as h ^ (rotateLeft(seed ^ t, 16) + t).
        return h ^ Integer.rotateLeft(this.seed ^ t, 16) + t;
    }

    /**
     * Returns one byte per input byte, up to 32, keyed by the seed XORed with seedTweak.
     */
    public byte[] mixBytes(byte[] input, int seedTweak) {
        int h = seedTweak ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 934353430;
        int mix = reversed ^ 0x37b11a16;
        // Null input gives an empty array; bytes after index 31 are not read.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; ++idx) {
            byte b = input[idx];
            // b is a signed byte, so the byte 0xFF enters as -1 and acc - b adds 1.
            int t = acc + (acc - b);
            for (int round = 0; round < 2; ++round) {
                if ((Integer.reverseBytes(this.seed) ^ h) != h) {
                    mix += (t | mix) ^ t & 0x33e ^ ((mix | h) ^ mix & 0x184);
                } else {
                    h = (Integer.reverse(mix) ^ h) + (Integer.highestOneBit(h) ^ t);
                }
            }
            int rot = Integer.rotateLeft(mix, this.seed & 0x1f);
            h += rot ^ ((mix | this.seed) ^ mix & 0x38);
            int u = mix ^ t + this.seed;
            acc = t ^ ((u | u) ^ u & 0x1ad) + (u - this.seed);
            int doubled = acc + acc;
            // Signed comparison of 2 * acc with the signed byte picks how u is updated; in the
            // else branch w - w is zero, so h does not change.
            if (doubled >= b) {
                u = (u ^ (Integer.reverseBytes(acc) ^ u)) - h;
            } else {
                int w = acc ^ u;
                h += w - w;
            }
            mix = (u ^ Integer.reverse(acc)) + doubled;
            // The cast keeps only the low 8 bits of rotateLeft(acc, 10) ^ h ^ mix.
            result[idx] = (byte) (Integer.rotateLeft(acc, 10) ^ h ^ mix);
        }
        return result;
    }

    /**
     * Combines two ints and the seed into one int; the operands are handled asymmetrically, so
     * swapping first and second can change the result.
     */
    public int combineTwo(int first, int second) {
        // XOR is order-free, so h alone would be the same for both argument orders.
        int h = second ^ first ^ this.seed;
        int mix = Integer.reverse(h) ^ 0x37b1190a;
        int acc = 934353162 + (Integer.reverseBytes(934353162) ^ 0x37b1190a);
        // Only first is mixed into mix in these four passes, which is where the order of the
        // arguments starts to matter.
        for (int round = 0; round < 4; ++round) {
            if (mix - this.seed != acc) {
                mix += acc ^ first;
            } else {
                mix -= acc + h + (mix + h);
            }
        }
        // h shifted right (unsigned) by the seed's low five bits, then masked to two bits, picks
        // one of four single updates.
        switch (h >>> (this.seed & 0x1f) & 3) {
            case 0 -> h -= (h >> (h & 0x1f)) - (acc + acc) * 187;
            case 1 -> mix += this.seed + h;
            case 2 -> h ^= (this.seed + mix) * 321;
            case 3 -> {
                int s = mix & 0x1f;
                acc -= (mix << s) + Integer.rotateLeft(h, s);
            }
            default -> acc -= acc + mix ^ h << (mix & 0x1f);
        }
        int t = mix + ((mix | acc) ^ mix & 0x116);
        // Parsed as (rotateLeft(t * t, 9) + t) ^ h, with overflow of t * t wrapping.
        return Integer.rotateLeft(t * t, 9) + t ^ h;
    }

    /**
     * Returns one byte per input byte, up to 32, seeded by k ^ seed, with state carried across
     * positions.
     */
    public byte[] hashBytes(byte[] input, int k) {
        int h = k ^ this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934352836;
        int mix = bits ^ 0x37b117c4;
        // Null input gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[n];
        for (int idx = 0; idx < n; ++idx) {
            byte b = input[idx];
            int t = mix + (((h | acc) ^ h & 0x5e) - (h - this.seed));
            mix = t - (acc * t + acc * this.seed) ^ ((h | this.seed) ^ h & 0x78) - (acc - acc);
            for (int round = 0; round < 4; ++round) {
                acc = h >> (h & 0x1f);
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 24) - mix) ^ h.
            result[idx] = (byte) (Integer.rotateLeft(acc, 24) - mix ^ h);
        }
        return result;
    }

    /**
     * Returns an int for at most the first 64 chars, read from first to last.
     */
    public int hashChars(String input, int k) {
        int h = k ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 934353383;
        int mix = reversed ^ 0x37b119e7;
        String safeInput = input != null ? input : "";
        // For a null or empty input n is 0 and the result comes from the starting state only.
        int n = Math.min(safeInput.length(), 64);
        for (int idx = 0; idx < n; ++idx) {
            char c = safeInput.charAt(idx);
            mix += Integer.rotateRight(mix, (h ^ (Integer.reverseBytes(acc) ^ h) - (mix << (this.seed & 0x1f))) & 0x1f);
            for (int round = 0; round < 2; ++round) {}
            h = mix - acc + (this.seed ^ acc);
            int t = Integer.highestOneBit(acc) ^ mix;
            // The low two bits of c ^ mix choose one of four updates, so the same char can take
            // different branches at different positions.
            switch ((c ^ mix) & 3) {
                case 0 -> h ^= h + h + (mix >> (t & 0x1f));
                case 1 -> mix ^= Integer.reverseBytes(this.seed) ^ mix ^ (Integer.reverse(mix) ^ t);
                case 2 -> mix -= (t | t) ^ t & 0x230;
                default -> h -= (h + t) * 217;
            }
            acc = t ^ mix ^ (h ^ h);
        }
        // Parsed as (rotateLeft(acc, 29) + mix) ^ h.
        return Integer.rotateLeft(acc, 29) + mix ^ h;
    }

    /**
     * Hashes up to 32 longs into a long, reading the capped array from its last entry back to the
     * first.
     */
    public long hashLongs(long[] input) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934353103;
        int mix = bits ^ 0x37b118cf;
        // Null input gives the packed starting state.
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < len; ++idx) {
            // With len 32 the first pass reads input[31] and the last pass reads input[0].
            long v = input[len - 1 - idx];
            // Folds 64 bits to 32 by XORing the high half into the low half: 0x0000000100000002
            // gives 3.
            int folded = (int) (v ^ v >>> 32);
            for (int round = 0; round < 2; ++round) {
                if ((mix ^ mix) < 31) {
                    h = ((this.seed | mix) ^ mix & 0x1f8) + (h << (mix & 0x1f));
                } else {
                    h = (acc + acc) * 751;
                }
            }
            for (int round = 0; round < 2; ++round) {
                int t = acc ^ ((mix | mix) ^ mix & 0x1f9);
                acc = t ^ (this.seed * h ^ h >>> (t & 0x1f));
            }
            int u = mix ^ mix * h + ((acc | h) ^ acc & 0x37b);
            h += u * acc;
            int rot = Integer.rotateRight(u, folded & 0x1f);
            int shift = acc & 0x1f;
            int w = u ^ (rot ^ h >>> shift);
            mix = w - (w >>> shift);
        }
        // Packs (rotateLeft(acc, 27) - mix) ^ h into the high word and acc, masked to 32 bits,
        // into the low word.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a list of count longs, clamped to 0..64, with each element taken from the state after
     * one more step.
     */
    public List<Long> generateHashList(int count) {
        int h = this.seed ^ count;
        int reversed = Integer.reverseBytes(h);
        int acc = 934352792;
        int mix = reversed ^ 0x37b11798;
        ArrayList<Long> out = new ArrayList<Long>();
        // A negative count gives an empty list and a count of 100 gives 64 elements; count also
        // seeds h, so lists for 10 and 20 can differ even in their first 10 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; ++idx) {
            int rot = Integer.rotateRight(mix, acc & 0x1f);
            int shift = mix & 0x1f;
            h += rot - (h << shift);
            mix = (mix & 0x51 ^ (mix | h)) + (h >> shift);
            for (int round = 0; round < 3; ++round) {
                acc = (acc - (h + h - (h ^ acc)) | h) ^ h & 0x233 ^ (this.seed + mix) * 287;
            }
            acc += (h ^ mix) - (Integer.bitCount(this.seed) ^ h);
            // Each element holds (rotateLeft(acc, 18) + mix) ^ h in the high word and acc in the
            // low word.
            out.add((long) (Integer.rotateLeft(acc, 18) + mix ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns an int for at most the first 64 chars, seeded by k ^ seed.
     */
    public int foldString(String input, int k) {
        int h = k ^ this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934353261;
        int mix = bits ^ 0x37b1196d;
        String safeInput = input != null ? input : "";
        int n = Math.min(safeInput.length(), 64);
        for (int idx = 0; idx < n; ++idx) {
            char c = safeInput.charAt(idx);
            mix ^= (this.seed | acc) ^ acc & 0x13e;
            // mix and h stay fixed across these passes, so acc gains four times bitCount(mix) ^ h.
            for (int round = 0; round < 4; ++round) {
                acc += Integer.bitCount(mix) ^ h;
            }
            // Here the char is mixed in by multiplication and as a rotation count taken from its
            // low five bits.
            acc = mix * c ^ Integer.rotateLeft(mix, c & 0x1f) ^ acc;
            h = mix ^ c;
            if (acc >> (acc & 0x1f) == mix) {
                acc ^= this.seed + h - (h + mix) * 489;
                h ^= (h + acc) * 997 ^ (mix ^ mix);
            } else {
                mix -= (mix | h) ^ mix & 0x358;
            }
        }
        return Integer.rotateLeft(acc, 31) + mix ^ h;
    }

    /**
     * Mixes one int key with the seed through a branch, a few derived words and a two-bit switch.
     */
    public int finalMix(int k) {
        int h = this.seed ^ k;
        int bits = Integer.bitCount(h);
        int acc = 934353054;
        int mix = bits ^ 0x37b1189e;
        // The comparison uses wrapped addition, so a large positive h can make h + k fall below k
        // and take the else branch.
        if (h + k > k) {
            h ^= 934353054 * k;
            mix -= mix * 934353054;
        } else {
            acc = 934353054 * this.seed ^ Integer.rotateRight(mix, h & 0x1f);
        }
        int t = acc ^ (h + mix) * 49;
        int u = mix ^ (h >> (k & 0x1f) ^ (Integer.lowestOneBit(mix) ^ h));
        int shift = t & 0x1f;
        int w = u ^ (Integer.rotateLeft(h, shift) ^ (Integer.lowestOneBit(u) ^ h));
        int z = h + (w * this.seed - this.seed * w);
        // The low two bits of t ^ reverseBytes(t) pick which of w, t or z is adjusted before the
        // final combination.
        switch ((Integer.reverseBytes(t) ^ t) & 3) {
            case 0 -> w -= this.seed * w;
            case 1 -> t ^= w ^ z;
            case 2 -> t -= w >>> shift;
            default -> {
                int low = Integer.lowestOneBit(t) ^ t;
                z ^= Integer.reverse(k) ^ z ^ low;
            }
        }
        // Parsed as (rotateLeft(t, 19) + w) ^ z.
        return Integer.rotateLeft(t, 19) + w ^ z;
    }

    /**
     * Returns one int per entry, up to 32; the entry v only decides how far u is rotated, while h,
     * acc and mix carry over.
     */
    public int[] permuteInts(int[] input) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 934353270;
        int mix = reversed ^ 0x37b11976;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int idx = 0; idx < n; ++idx) {
            int v = input[idx];
            // Three passes that rebuild acc from mix and fold acc back into mix, using the shift
            // taken from h.
            for (int round = 0; round < 3; ++round) {
                int shift = h & 0x1f;
                acc = mix >> shift;
                mix += (Integer.reverse(h) ^ mix) + Integer.rotateRight(acc, shift);
            }
            int t = h - ((Integer.bitCount(mix) ^ acc) - (acc + acc));
            int u = mix ^ t >> (this.seed & 0x1f);
            // v enters the state only here, as a rotation distance of 0 to 31.
            int rot = Integer.rotateRight(u, v & 0x1f);
            h = t - (Integer.rotateLeft(acc, u & 0x1f) ^ rot);
            int w = this.seed + h - (acc - acc);
            mix = w - (Integer.lowestOneBit(w) ^ acc);
            // Parsed as (rotateLeft(acc, 6) - mix) ^ h.
            result[idx] = Integer.rotateLeft(acc, 6) - mix ^ h;
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into new values and returns them sorted, ascending by default or
     * descending when asked; the output holds the mixed values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934352705;
        int mix = bits ^ 0x37b11741;
        // Null input gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int idx = 0;
        while (idx < n) {
            int v = input[idx];
            int t = acc + ((h | acc) ^ h & 0x276);
            acc = t ^ h * this.seed + (t - t);
            h -= acc - acc - (acc << (this.seed & 0x1f));
            // The low two bits of (h + v) * 181 pick one of four updates to h or mix.
            switch ((h + v) * 181 & 3) {
                case 0 -> h -= h >>> (mix & 0x1f);
                case 1 -> mix -= h >> (mix & 0x1f);
                case 2 -> mix = acc + this.seed;
                default -> mix ^= mix ^ acc ^ this.seed * mix;
            }
            // mix ^ (acc ^ mix) cancels to acc, so mix becomes acc + (acc - v).
            mix = (mix ^ (acc ^ mix)) + (acc - v);
            out[idx] = Integer.rotateLeft(acc, 25) + mix ^ h;
            ++idx;
        }
        // insertion sort of the mixed values
        for (idx = 1; idx < n; ++idx) {
            // Signed comparison; for mixed values [5, -2, 3], ascending gives [-2, 3, 5].
            int key = out[idx];
            int j = idx - 1;
            // Strict comparisons stop at equal values, so equal values keep their relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                --j;
            }
            // Puts key in the gap left after larger values (or smaller ones when descending) have
            // moved one place right.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes each of up to 32 entries into a value and returns the index of the last entry whose
     * value equals the argument, or -1 if none does.
     */
    public int lastMatchIndex(int[] list, int value) {
        int h = this.seed ^ value;
        int reversed = Integer.reverse(h);
        int acc = 934353199;
        int mix = reversed ^ 0x37b1192f;
        int n = list == null ? 0 : Math.min(list.length, 32);
        // Stays -1 when the list is null, empty or has no match within its first 32 entries.
        int last = -1;
        for (int idx = 0; idx < n; ++idx) {
            int v = list[idx];
            int t = h - ((mix + acc) * 121 + (mix - this.seed));
            int sum = acc + v;
            mix += (t | mix) ^ t & 0x11d ^ sum * 507;
            int diff = t ^ acc;
            int shift = acc & 0x1f;
            for (int round = 0; round < 4; ++round) {
                mix >>>= shift;
            }
            int sel = (Integer.highestOneBit(t) ^ acc) & 3;
            if (sel == 1) {
                mix = t ^ v;
            } else if (sel == 2) {
                acc ^= diff - (acc + acc);
            } else if (sel != 0) {
                acc -= (t + this.seed) * 387 ^ sum;
            }
            h = this.seed * mix - (v + acc) * 527;
            // Each match overwrites last, so with matches at 3 and 7 the result is 7.
            if ((Integer.rotateLeft(acc, 3) + mix ^ h) != value) continue;
            last = idx;
        }
        return last;
    }

    /**
     * Passes the key through a new MixHasher4's finalizeMix first, then mixes that result with the
     * seed.
     */
    public int mixWithHelper(int k) {
        // A fresh helper is made on every call; only its finalizeMix result is used.
        MixHasher4 helper = new MixHasher4();
        k = helper.finalizeMix(k);
        int h = this.seed ^ k;
        int mix = Integer.bitCount(h) ^ 0x37b119c1;
        int acc = 934353345 - ((h + k) * 479 - (Integer.highestOneBit(k) ^ 0x37b119c1));
        // After the reassignment above, k here is the helper's output, not the caller's argument.
        int t = mix + ((k ^ acc) - (h - mix));
        for (int round = 0; round < 3; ++round) {
            if (acc + acc == h) {
                t += this.seed + h + (acc + t) * 345;
            } else {
                acc -= (acc + h) * 831 + acc * t;
            }
        }
        // Parsed as ((bitCount(t - t * acc) ^ h) + 0) ^ (h ^ rotateLeft(acc, 30)), since acc - acc
        // is zero.
        return (Integer.bitCount(t - t * acc) ^ h) + (acc - acc) ^ (h ^ Integer.rotateLeft(acc, 30));
    }

    /**
     * Counts up to 32 keys after appending a seeded hex suffix to each trimmed key, giving
     * first-seen order; it uses different mixing from countHashedKeys.
     */
    public Map<String, Integer> tallyHexKeys(String[] keys) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934353220;
        int mix = bits ^ 0x37b11944;
        // Null keys array gives an empty map.
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < len; ++idx) {
            String key = keys[idx];
            int k = key == null ? 0 : key.hashCode();
            // Parsed as mix ^ (mix + acc - rotateLeft(mix, k & 0x1f)).
            int t = mix ^ mix + acc - Integer.rotateLeft(mix, k & 0x1f);
            int u = acc ^ ((this.seed + h) * 807 ^ (acc + h) * 525);
            acc = u - ((Integer.lowestOneBit(k) ^ t) - t * u);
            int w = t ^ h + acc - (t ^ t);
            Integer.rotateRight(acc, h & 0x1f);
            Integer.lowestOneBit(w);
            for (int round = 0; round < 4; ++round) {
                h -= w + h;
            }
            mix = w ^ acc * h + this.seed * h;
            String baseKey = keys[idx] == null ? "" : keys[idx].trim();
            // The suffix is one or two hex digits for 0..31, so different bases can join with
            // their suffixes into the same string and share a count.
            baseKey = baseKey + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ h) & 0x1f);
            // The count goes up by one for each key that maps to the same suffixed string.
            Integer n = map.get(baseKey);
            map.put(baseKey, n == null ? 1 : n + 1);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles, multiplying each by a seeded factor from 1 to 128 and dividing by
     * |t| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int h = this.seed;
        Integer.bitCount(h);
        // Null input gives an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        int acc = 934352842;
        for (int idx = 0; idx < len; ++idx) {
            double v = values[idx];
            Double.doubleToLongBits(v);
            int shift = h & 0x1f;
            // h stays at the seed here, so the shift is the same for every entry, while acc
            // changes from entry to entry.
            int t = (h >>> shift) - Integer.rotateRight(acc, shift);
            acc ^= t + h;
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 4; ++round) {
                t = (h + t) * 971 - (t ^ Integer.highestOneBit(acc));
            }
            // Computes v * m / (|t| + 1) with m = ((rotateLeft(acc, 25) - t) ^ h & 0x7f) + 1; for
            // v = 2.0, m = 5 and t = -3 the result is 2.5. NaN and infinite inputs follow IEEE
            // rules, and the cast to double before abs keeps t = MIN_VALUE positive.
            result[idx] = v * (((Integer.rotateLeft(acc, 25) - t ^ h) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return result;
    }

    /**
     * Hashes at most the top-left 16x16 cells of a matrix into a packed long, skipping null rows
     * and reading each row right to left.
     */
    public long foldMatrix(int[][] matrix) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 934353461;
        int mix = reversed ^ 0x37b11a35;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            // A null row leaves the state unchanged.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                // Reads the last capped column first: for a row of length 3 the indices are 2, 1,
                // 0.
                int v = matrix[r][cols - 1 - c];
                mix -= h << (h & 0x1f);
                acc -= Integer.lowestOneBit(this.seed) ^ acc;
                for (int round = 0; round < 4; ++round) {
                    if ((mix + mix) * 297 > round) {
                        mix -= h >> (v & 0x1f);
                    } else {
                        acc ^= (this.seed + h) * 477 ^ h + this.seed;
                    }
                }
                h += (h ^ acc) - (this.seed ^ mix);
            }
        }
        // Packs (rotateLeft(acc, 9) + mix) ^ h high and acc low.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most the top-left 16x16 cells of a matrix into a packed long, skipping null rows.
     */
    public long mixMatrix(int[][] matrix) {
        int h = this.seed;
        int reversed = Integer.reverse(h);
        int acc = 934352977;
        int mix = reversed ^ 0x37b11851;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row == null) continue;
            // Each row is capped at 16 columns separately, so jagged rows are allowed.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = matrix[r][cols - 1 - c];
                int t = acc + (acc - this.seed ^ mix + h);
                int u = Integer.reverseBytes(t) ^ h;
                mix -= u + (h ^ this.seed);
                acc = t + (h + v + ((this.seed | mix) ^ mix & 0x24a));
                h -= acc - acc - mix * acc;
                // Signed comparison picks whether h is remixed from mix or the cell value is
                // multiplied into mix.
                if ((Integer.reverse(acc) ^ mix) < h) {
                    int w = h - ((mix | this.seed) ^ mix & 0x374);
                    h = w - ((w >>> (this.seed & 0x1f)) + (this.seed + w));
                } else {
                    mix ^= v * acc;
                }
            }
        }
        // Packs (rotateLeft(acc, 7) - mix) ^ h high and acc low.
        return (long) (Integer.rotateLeft(acc, 7) - mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Steps through at most the top-left 16x16 cells of a matrix and returns a packed long of the
     * state, skipping null rows.
     */
    public long digestMatrix(int[][] matrix) {
        int h = this.seed;
        int bits = Integer.bitCount(h);
        int acc = 934353424;
        int mix = bits ^ 0x37b11a10;
        // A null matrix returns the packed starting state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = matrix[r][cols - 1 - c];
                int t = (h ^ (acc + h) * 479 + (h ^ h)) - (Integer.highestOneBit(mix) ^ mix);
                // The low two bits of mix, rotated right by t's low five bits, pick the acc
                // update; sel 1 leaves acc unchanged.
                int sel = Integer.rotateRight(mix, t & 0x1f) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            acc = Integer.lowestOneBit(this.seed) ^ mix ^ mix - this.seed ^ acc;
                        } else {
                            acc -= t ^ Integer.reverse(acc);
                        }
                    }
                } else {
                    acc += mix - mix ^ (acc ^ acc);
                }
                Integer.highestOneBit(v);
                h = (mix ^ mix) + (mix << (this.seed & 0x1f));
            }
        }
        // Packs (rotateLeft(acc, 8) + mix) ^ h high and acc low.
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a list of count longs, clamped to 0..64, with count also folded into the seeded h.
     */
    public List<Long> generateLongs(int count) {
        int h = this.seed ^ count;
        Integer.reverseBytes(h);
        ArrayList<Long> out = new ArrayList<Long>();
        // A negative count gives an empty list and counts above 64 give 64 elements.
        int n = Math.min(64, Math.max(0, count));
        int acc = 934353143;
        for (int idx = 0; idx < n; ++idx) {
            // rev counts down from n - 1 to 0, so the first element mixes in n - 1.
            int rev = n - 1 - idx;
            int t = rev * acc ^ acc - rev;
            acc += (t >>> (h & 0x1f)) - (h + h);
            int u = t ^ ((acc | this.seed) ^ acc & 0x3c0);
            Integer.rotateLeft(h, this.seed & 0x1f);
            for (int round = 0; round < 2; ++round) {
                u ^= ((h | u) ^ h & 0x99) + u * acc;
            }
            // The high word is h ^ (rotateLeft(acc, 26) + u) and the low word is acc masked to 32
            // bits.
            out.add((long) (h ^ Integer.rotateLeft(acc, 26) + u) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Steps the seeded state once for each of up to 32 entries and returns it packed into a long.
     */
    public long hashLongArray(long[] input) {
        int h = this.seed;
        int reversed = Integer.reverseBytes(h);
        int acc = 934353588;
        int mix = reversed ^ 0x37b11ab4;
        // Null input gives the packed starting state.
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < n; ++idx) {
            long v = input[idx];
            int t = acc ^ ((h | acc) ^ h & 0x171) + (acc >> (acc & 0x1f));
            Integer.reverseBytes(this.seed);
            for (int round = 0; round < 4; ++round) {
                h ^= t + mix - Integer.rotateRight(t, this.seed & 0x1f);
            }
            Integer.rotateRight(h, t & 0x1f);
            acc = t ^ mix * mix + (mix ^ mix);
            h = mix + acc;
        }
        // Packs (rotateLeft(acc, 25) + mix) ^ h high and acc low.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes up to 32 entries with a state seeded by value and returns the index of a matching
     * entry, or -1.
     */
    public int firstMatchIndex(int[] list, int value) {
        int h = this.seed ^ value;
        Integer.reverseBytes(h);
        // Entries after index 31 are never tested.
        int len = list == null ? 0 : Math.min(list.length, 32);
        int acc = 934352698;
        // Stays -1 when nothing matches within the capped length.
        int found = -1;
        for (int idx = 0; idx < len; ++idx) {
            int v = list[idx];
            int t = Integer.bitCount(acc) ^ acc;
            int u = t + t + (h ^ Integer.bitCount(acc));
            int sel = u + v & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = Integer.rotateRight(u, t & 0x1f) + ((acc | t) ^ acc & 0x1d9) ^ u;
                } else {
                    h = u - (Integer.reverseBytes(u) ^ t);
                }
            } else {
                h = u + ((t >> (v & 0x1f)) - t * t);
            }
            acc ^= Integer.rotateLeft(acc, h & 0x1f);
            // Parsed as (rotateLeft(acc, 14) + t) ^ h, compared with the original argument.
            if ((Integer.rotateLeft(acc, 14) + t ^ h) != value) continue;
            // The loop keeps going after a match and found is overwritten, so with matches at 2
            // and 9 the result is 9.
            found = idx;
        }
        return found;
    }
}
