/*
 * Deterministic bit-mixing routines that turn ints, strings, grids, maps and int, long, byte and
 * double arrays into hashes, checksums, scrambled copies, histograms, buckets, sorted derived
 * values and chunked strings. Each method seeds local lane variables from the seed field, often
 * together with a key or second argument. It then walks a capped prefix of its input element by
 * element, updating the lanes with wrapping shifts, rotations, multiplications and XORs, and
 * builds each output from a final rotate-and-combine of the lanes. Lane state carries forward only
 * within one call: nothing is stored between calls and seed is never written, so the same inputs
 * and seed give the same results. Null inputs act as empty, and reads stop at 16 by 16 grid cells,
 * 32 array elements or 64 characters.
 */
package app.hash71;

import app.hash59.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one public mutable seed that the routines read each time they run; all other working state
 * lives in method locals, so callers that change seed between calls change every later result.
 */
public final class HashMixer {
    /**
     * Read by the methods, often several times inside their loops, and never assigned by them.
     */
    public int seed = 426727;
    public final long salt = 329672813L;

    // Name: hashGrid
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public long hashGrid(int[][] grid) {
        // All three lanes start from constants and seed, so a null or empty grid still returns a
        // fixed seed-dependent value rather than zero.
        int lane0 = seed;
        int reversed = Integer.reverse(lane0);
        int lane2 = 329673738;
        int lane1 = reversed ^ 0x13a66c0a;
        // Only the top-left 16 by 16 block is read, so a 20 by 3 grid contributes 16 rows of 3
        // cells. A null grid counts as zero rows, and a null row is skipped below without touching
        // any lane.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = row[j];
                // Java precedence makes this lane0 += (lane0 * lane0) ^ (lane0 >>> (lane0 &
                // 0x1f)). The product wraps modulo 2^32 without an exception.
                lane0 += lane0 * lane0 ^ lane0 >>> (lane0 & 0x1f);
                int mixed = (lane2 | lane0) ^ lane0 & 0x84;
                int current = seed;
                lane1 ^= (lane0 ^ lane0) + (mixed + current) ^ v;
                // mode keeps only the low two bits, so it is always 0 to 3 and selects exactly one
                // switch arm. If (mixed | v) ^ (mixed & 0x3c4) ends in binary 10, case 2 runs.
                int mode = ((mixed | v) ^ mixed & 0x3c4) & 3;
                switch (mode) {
                    case 0:
                        lane0 += (lane1 >>> (mixed & 0x1f)) + (lane0 >>> (v & 0x1f));
                        break;
                    case 1:
                        lane0 -= (v | lane1) ^ lane1 & 0x3cb ^ lane0 - current;
                        break;
                    case 2:
                        lane0 ^= (lane1 | lane1) ^ lane1 & 0x334;
                        break;
                    default:
                        lane1 ^= (lane0 | mixed) ^ lane0 & 0x322;
                        break;
                }
                // Shift counts are masked to 0..31, matching Java's own masking of int shift
                // distances. d becomes lane2, so the next cell starts from this cell's result and
                // cell order affects the hash.
                int d = mixed ^ (lane1 ^ mixed) + (lane0 << (mixed & 0x1f));
                int shift = lane1 & 0x1f;
                lane2 = d ^ (d >>> shift ^ d - d);
                // The product wraps, so large lanes can turn it negative and flip this comparison.
                // Either way lane0 changes on every cell.
                if (lane0 * lane1 >= lane2) {
                    lane0 = Integer.rotateLeft(lane2, lane2 & 0x1f) - (lane2 >> shift);
                } else {
                    lane0--;
                }
            }
        }
        // Packs two 32-bit words. The parenthesised int, rotated lane2 plus lane1 and then XOR
        // lane0, becomes the high half after the 32-bit shift. lane2 masked with 0xffffffffL forms
        // the low half, and the mask stops sign extension: lane2 = -1 contributes
        // 0x00000000ffffffff, not all ones.
        return (long) (Integer.rotateLeft(lane2, 19) + lane1 ^ lane0) << 32 ^ lane2 & 0xffffffffL;
    }

    // Name: mixInt
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int mixInt(int x) {
        // A pure function of x and the current seed; no state survives the call.
        int b = seed ^ x;
        int c = Integer.bitCount(b) ^ 0x13a66c39;
        int e = 0x13a66c39 ^ b + b - 329673785 * x;
        int d;
        // e - e is always 0 in int arithmetic, so this branch runs exactly when e is positive. An
        // e of zero or below takes the else arm.
        if (e - e < e) {
            c -= Integer.rotateRight(e, c & 0x1f) - seed * b;
            d = b ^ x;
        } else {
            d = (c + x) * 657;
        }
        int f = e - d ^ Integer.rotateRight(b, c & 0x1f);
        int a = seed;
        // Rotation and shift amounts are masked to 0..31. Because + and - bind tighter than ^, the
        // result is (rotateLeft(...) - (c + (x + c))) ^ ((c << (x & 0x1f)) + (b - x)).
        return Integer.rotateLeft(f ^ (Integer.rotateLeft(b, a & 0x1f) ^ f << (a & 0x1f)), 28) - (c + (x + c))
                ^ (c << (x & 0x1f)) + (b - x);
    }

    // Name: checksumLongs
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public long[] checksumLongs(int[] data) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a66966;
        int spin = 329673062;
        // At most the first 32 values are read, and a null array yields an empty result rather
        // than null.
        int total = data == null ? 0 : Math.min(data.length, 32);
        // Each slot holds the running fold after that element, so out[i] depends on data[0]
        // through data[i] and the last slot summarises the whole prefix.
        long[] out = new long[total];
        long fold = 0L;
        int i = 0;
        while (i < total) {
            int v = data[i];
            int current = seed;
            int mixed = spin ^ ((lane1 | current) ^ lane1 & 0x2d9);
            // The product wraps. When it differs from lane0, both mixed and lane1 are updated;
            // otherwise only lane0 absorbs seed.
            if (lane1 * current != lane0) {
                mixed ^= lane0 ^ lane0 ^ mixed >> (lane0 & 0x1f);
                lane1 = ((mixed | mixed) ^ mixed & 0x73) - (lane1 + lane1) * 139;
            } else {
                lane0 = lane1 - lane1 + (lane0 + current);
            }
            // spin is rebuilt from mixed and the current value every step. It feeds both the next
            // element's mixed value and this element's output word.
            spin = (mixed + v) * 333;
            lane1 ^= lane1 - v ^ lane0 * lane1;
            // Uses the same packing as hashGrid, with the high word from the lanes and the low
            // word from spin masked against sign extension. XOR-accumulating means out[i] ^
            // out[i-1] recovers word i.
            fold ^= (long) (Integer.rotateLeft(spin, 22) - lane1 ^ lane0) << 32 ^ spin & 0xffffffffL;
            out[i] = fold;
            i++;
        }
        return out;
    }

    // Name: sortIntsMixed
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int[] sortIntsMixed(int[] input, boolean ascending) {
        int lane0 = seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a668fc;
        int lane2 = 329672956;
        // Null or empty input gives an empty array, and longer inputs are cut to 32 elements.
        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] base = new int[total];
        int i = 0;
        while (i < total) {
            int v = input[i];
            // Without overflow this holds when lane1 is zero or negative; wrap-around can flip the
            // outcome when the sum passes the int limits.
            if (lane2 + lane1 <= lane2) {
                lane2 = lane0 ^ v ^ lane0 - lane1;
            } else {
                lane0 *= lane1;
            }
            int current = seed;
            int next = lane2 - (lane1 ^ current);
            lane1 = (next ^ current) + (lane0 + lane0);
            lane0 ^= Integer.highestOneBit(current) ^ next ^ next - lane1;
            if ((Integer.highestOneBit(next) ^ lane1) != lane1) {
                lane1 = (lane0 + lane0) * 749;
                lane2 = lane0 - next ^ Integer.rotateRight(lane0, seed & 0x1f);
            } else {
                lane2 = next - (seed + lane0) * 723;
            }
            // base receives derived values that carry all earlier lanes, not the input values, so
            // the sort below reorders these derived numbers.
            base[i] = Integer.rotateLeft(lane2, 13) - lane1 ^ lane0;
            i++;
        }
        // Insertion sort: each key shifts larger predecessors (ascending) or smaller ones
        // (descending) one slot right. For ascending {5, 2, 9}, key 2 moves 5 right to give {2, 5,
        // 9} and key 9 stays. The strict comparison keeps equal values in generated order, and the
        // cost is bounded by 32 elements.
        i = 1;
        while (i < total) {
            int key = base[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? base[j] > key : base[j] < key)) {
                base[j + 1] = base[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour should not come after key, or 0 when
            // key moves to the front.
            base[j + 1] = key;
            i++;
        }
        return base;
    }

    // Name: sortIntsTransformed
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int[] sortIntsTransformed(int[] input, boolean ascending) {
        int lane0 = seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a66bd8;
        int lane2 = 329673688;
        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];
        int i = 0;
        while (i < total) {
            int v = input[i];
            // mixed combines the current value v with every lane, so each output reflects all
            // earlier elements as well as its own.
            int mixed = lane0 + ((lane2 ^ v) + (lane1 + lane1));
            lane2 -= (Integer.reverse(lane2) ^ mixed) + Integer.rotateLeft(lane2, mixed & 0x1f);
            int next = mixed - ((lane1 ^ v) - ((lane2 | mixed) ^ lane2 & 0x322));
            // The product wraps. This branch decides whether lane1 also absorbs v on this step.
            if (lane2 * lane1 < lane1) {
                lane0 = next + (seed + next);
                lane1 ^= (v | lane1) ^ lane1 & 0x3da;
            } else {
                lane0 = next + ((lane1 + lane2) * 477 - ((lane2 | lane2) ^ lane2 & 0x154));
            }
            // Stores a derived value rather than v, so the sorted array holds transformed numbers.
            out[i] = Integer.rotateLeft(lane2, 10) + lane1 ^ lane0;
            i++;
        }
        // Applies the same stable insertion sort in place on out. With ascending false the
        // comparison reverses, so the largest value comes first.
        i = 1;
        while (i < total) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    // Name: scrambleString
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public String scrambleString(String input) {
        int lane0 = seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a66aa4;
        int lane2 = 329673380;
        // A null input becomes the empty string and produces an empty result; only the first 64
        // characters count.
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < total) {
            // Reads from index total-1 down to 0, so the 64-character prefix is consumed last to
            // first: for "abc" the order is c, b, a. Characters are UTF-16 units, so a surrogate
            // pair takes two steps.
            int ch = working.charAt(total - 1 - i);
            // ch enters lane1 scaled by 327 together with lane1 itself, and every later update in
            // this step depends on it.
            lane1 += (lane1 + ch) * 327 ^ lane2 * lane0;
            if (Integer.rotateLeft(lane2, lane0 & 0x1f) == lane1) {
                int fold = lane2 + lane1 * ch;
                lane1 = lane0 * lane0 ^ (fold + fold) * 323;
            } else {
                Integer.rotateLeft(lane1, seed & 0x1f);
            }
            // Precedence groups this as (lane1 | ch) ^ (lane1 & 0x2f9) ^ (highestOneBit(seed) ^
            // lane0).
            lane2 = (lane1 | ch) ^ lane1 & 0x2f9 ^ (Integer.highestOneBit(seed) ^ lane0);
            lane0 += Integer.rotateLeft(lane2, lane2 & 0x1f);
            // Keeps the low 6 bits and adds 32, so every output char lies in 32..95, from space
            // through underscore in ASCII. A mix ending in 0x3f gives '_', and the result has
            // exactly total characters.
            sb.append((char) (((Integer.rotateLeft(lane2, 11) ^ lane0 ^ lane1) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    // Name: mixIntAlt
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int mixIntAlt(int x) {
        int b = x ^ seed;
        int c = Integer.bitCount(b) ^ 0x13a66b9a;
        int a = seed;
        // Precedence makes this b ^ ((329673626 >>> (a & 0x1f)) + 4); seed's low five bits set the
        // shift.
        int d = b ^ (329673626 >>> (a & 0x1f)) + 4;
        int f = c - (d - a);
        int e = 329673626 + (d << (d & 0x1f));
        // Runs four fixed rounds. Each round updates f or e according to a bit test on the current
        // values, so the sequence of arms varies with x and seed.
        for (int k = 4; k > 0; k--) {
            if (((e | f) ^ e & 0xb4) >= 8) {
                // f - (f - d) equals d under wrap-around, so this arm sets f to d.
                f -= f - d;
            } else {
                // k runs from 4 down to 1 here, so the right shift is by 1 to 4.
                e -= f * e ^ e >> (k & 0x1f);
            }
        }
        int g = d | d;
        // The result combines d, rotated e and f; all arithmetic wraps modulo 2^32.
        return d ^ Integer.rotateLeft(e, 22) - (f + (g ^ d & 0x7e ^ (d & 0x3cb ^ g)));
    }

    // Name: sortIntsPerturbed
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int[] sortIntsPerturbed(int[] input, boolean ascending) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a66a05;
        int lane2 = 329673221;
        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];
        int i = 0;
        while (i < total) {
            int v = input[i];
            // lane1 - lane1 is zero, so this arm runs only for negative input values. v = -3
            // enters it, while v = 0 or 5 takes the else arm.
            if (lane1 - lane1 > v) {
                lane0 -= lane0 >>> (seed & 0x1f);
                lane2 ^= lane1 * lane2;
            } else {
                lane1 -= Integer.bitCount(lane2) ^ lane0;
            }
            // rotated blends lane0 rotated by seed's low bits with lane2 rotated by lane0's low
            // bits, plus lane2 itself.
            int rotated = lane2 + (Integer.rotateLeft(lane0, seed & 0x1f) + Integer.rotateRight(lane2, lane0 & 0x1f));
            int diff = lane0 ^ lane1 - lane0 ^ v;
            // reverseBytes swaps the byte order of rotated, so its high and low bytes are XORed
            // against each other before joining lane1.
            lane1 ^= (Integer.reverseBytes(rotated) ^ rotated) + (rotated & 0xf0 ^ (seed | rotated));
            int next = diff + Integer.rotateRight(lane1, diff & 0x1f);
            lane0 = next + (next ^ lane1);
            int shift = lane0 & 0x1f;
            Integer.rotateRight(lane1, shift);
            lane2 = lane1 >>> shift ^ (lane0 + lane0) * 865;
            // out[i] is a derived value, and the insertion sort below orders these values, not the
            // inputs.
            out[i] = Integer.rotateLeft(lane2, 14) ^ lane0 ^ lane1;
            i++;
        }
        // A stable insertion sort of the same form as in the other sorting methods.
        i = 1;
        while (i < total) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    // Name: charHistogram7
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int[] charHistogram7(String input) {
        int lane0 = seed;
        int lane1 = 0x13a66a5a ^ Integer.reverseBytes(lane0);
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        // Seven bins start at zero, so empty or null input returns seven zeros.
        int[] bins = new int[7];
        int i = 0;
        while (i < total) {
            // Reads characters last to first and keeps only each char's low five bits (0..31).
            // Characters that differ only above bit 4 contribute the same value: 'a' (0x61) and
            // 'A' (0x41) both give 1.
            int local = working.charAt(total - 1 - i) & 0x1f;
            for (int k = 0; k < 3; k++) {
            }
            // local serves as a shift count here and in the next lane1 update.
            int mixed = lane1 ^ lane1 >>> local;
            int shift = lane0 & 0x1f;
            int noise = mixed >> shift;
            lane1 = mixed + (mixed * mixed - (noise >> local));
            // The shifted lane1 is compared signed. The result decides whether lane0 is
            // XOR-updated from noise or reduced by a seed-scaled product.
            if (lane1 << (lane1 & 0x1f) < lane0) {
                noise -= Integer.rotateRight(lane1, shift);
                lane0 ^= Integer.lowestOneBit(lane1) ^ noise;
            } else {
                lane0 -= (seed + lane1) * 679;
            }
            // Clearing bit 31 makes the value non-negative before % 7, so idx is always 0..6. A
            // raw mix of -1 becomes 2147483647, which leaves remainder 1.
            int idx = ((Integer.rotateLeft(((Integer.lowestOneBit(lane1) ^ lane0) - noise * lane1 ^ noise)
                    + Integer.rotateLeft(lane1, seed & 0x1f), 3) + lane1 ^ lane0) & 0x7fffffff) % 7;
            // Each character adds 1 to 4 to a single bin, so for n characters the bins sum to
            // between n and 4n; ten characters sum to 10 through 40.
            bins[idx] += (lane1 & 3) + 1;
            i++;
        }
        return bins;
    }

    // Name: charHistogram16
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int[] charHistogram16(String input) {
        int lane0 = seed;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a66bfb;
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        int[] bins = new int[16];
        int i = 0;
        // Unlike charHistogram7, characters are read first to last, and each is XORed straight
        // into lane0 before mixing.
        while (i < total) {
            lane0 ^= working.charAt(i);
            int current = seed;
            // Precedence groups this as lane0 ^ (329673723 - current).
            int mixed = lane0 ^ 329673723 - current;
            lane0 = mixed ^ (lane1 ^ mixed) - (mixed + 329673723) * 703;
            lane1 = Integer.rotateLeft(lane0, current & 0x1f);
            // Compares lane0 with a wrapped product of seed and a constant. When it holds, lane0
            // gains the constant shifted right by lane1's low five bits.
            if (seed * 329673723 >= lane0) {
                lane0 += (lane0 ^ lane0) + (329673723 >>> (lane1 & 0x1f));
            }
            // The value is masked to 31 bits and then reduced % 16, giving bin 0..15. For a
            // non-negative value this equals its low four bits, so 0x7fffffff lands in bin 15.
            int idx = ((Integer.rotateLeft(329673723, 8) + lane1 ^ lane0) & 0x7fffffff) % 16;
            // Uses the same weight rule as charHistogram7: 1 to 4 per character.
            bins[idx] += (lane1 & 3) + 1;
            i++;
        }
        return bins;
    }

    // Name: combinePair
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int combinePair(int x, int y) {
        // x and y enter only through x ^ y ^ seed. Swapping them, or any pair with the same XOR,
        // gives the same result: combinePair(3, 5) equals combinePair(5, 3) and combinePair(6, 0).
        int lane1 = x ^ y ^ seed;
        int lane2 = Integer.bitCount(lane1) ^ 0x13a66b70;
        int lane3 = lane1 + ((lane2 ^ lane2) + (Integer.reverseBytes(lane1) ^ lane2));
        // Two rounds reshape lane2 from lane3 and seed; lane3 stays fixed after its initial
        // computation.
        for (int i = 0; i < 2; i++) {
            int current = seed;
            int mixed = lane2 ^ (329673584 << (current & 0x1f)) - ((current | lane3) ^ lane3 & 0x16e);
            lane2 = mixed - Integer.rotateRight(mixed, lane3 & 0x1f);
        }
        int mix = 0x13a66b70 ^ (lane3 + 329673584 ^ lane2 << (seed & 0x1f));
        // Precedence groups this as (lane3 - mix) ^ (rotateLeft(mix, 16) + lane2).
        return lane3 - mix ^ Integer.rotateLeft(mix, 16) + lane2;
    }

    // Name: scrambleBytes
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public byte[] scrambleBytes(byte[] input, int key) {
        // key and seed are XORed, so the output stream depends on both; the same key under a
        // different seed gives different bytes.
        int lane0 = key ^ seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a6688b;
        int lane2 = 329672843;
        // Output length equals the number of bytes read, at most 32; null input returns an empty
        // array.
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        int i = 0;
        while (i < total) {
            // Java bytes are signed, so 0xFF arrives in b as -1 and mixes as a full negative int.
            int b = input[i];
            // Two rounds fold the byte into lane0 through lane1. lane0 carries over to the next
            // byte, so each output byte depends on every earlier input byte.
            for (int k = 0; k < 2; k++) {
                int current = seed;
                int mixed = lane0 - (lane1 * current ^ (lane1 + b) * 519);
                lane0 = mixed + (mixed >> (current & 0x1f) ^ lane2 - lane1);
            }
            if ((Integer.reverse(seed) ^ lane0) == lane0) {
                lane0 = lane1 - lane0 + (lane0 + lane1);
            }
            int low = Integer.lowestOneBit(lane0) ^ lane1;
            lane2 = low - (((low | lane0) ^ low & 0xc7) - (low + lane1) * 39);
            // The narrowing cast keeps only the low 8 bits of the mix; 0x12345 becomes 0x45.
            out[i] = (byte) (Integer.rotateLeft(lane2, 23) - lane1 ^ lane0);
            i++;
        }
        return out;
    }

    // Name: mixIntWide
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int mixIntWide(int x) {
        // A pure function of x and seed; nothing persists after the call.
        int lane1 = x ^ seed;
        int lane3 = Integer.reverseBytes(lane1) ^ 0x13a6698b;
        int lane2 = lane1 ^ ((lane3 | 0x13a6698b) ^ lane3 & 0x208);
        int lane4 = lane3 - (Integer.rotateRight(329673099, lane2 & 0x1f) + lane2 * lane3);
        Integer.rotateLeft(329673099, seed & 0x1f);
        // Adding seed + constant four times equals adding 4 * (seed + constant) with wrap-around.
        for (int i = 0; i < 4; i++) {
            lane4 += seed + 329673099;
        }
        // Precedence groups this as lane4 + (((lane2 | C) ^ (lane2 & 0x1f5)) - ((seed | lane4) ^
        // (lane4 & 0x119))), with C the constant.
        int tail = lane4 + (((lane2 | 0x13a6698b) ^ lane2 & 0x1f5) - ((seed | lane4) ^ lane4 & 0x119));
        return lane2 + (Integer.reverse(lane2) ^ tail) ^ Integer.rotateLeft(329673099, 25) - tail;
    }

    // Name: chunkString
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public String[] chunkString(String input) {
        int lane0 = seed;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a668d6;
        int lane2 = 329672918;
        String working = input == null ? "" : input;
        // Only the first 64 characters are considered; a null input becomes empty and returns a
        // zero-length array.
        int total = Math.min(working.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < total) {
            // Characters are taken last to first, so the chunks are pieces of the reversed prefix
            // and joining them gives that reversed text: "abc" always concatenates back to "cba".
            int ch = working.charAt(total - 1 - i);
            // lane2 advances twice before ch is involved, so the state moves on even across
            // identical characters.
            for (int k = 0; k < 2; k++) {
                lane2 ^= (lane0 ^ lane1) + lane1 * lane1;
            }
            int mixed = lane2 - Integer.rotateRight(lane1, lane1 & 0x1f);
            lane2 = mixed + (mixed + lane0) * 339;
            int k = 3;
            // Three fixed rounds fold ch into lane2 and advance lane1; the round count does not
            // depend on the data.
            while (k > 0) {
                lane2 += (lane2 ^ ch) - (lane0 ^ ch);
                lane1 -= lane0 * lane0 + (lane1 + lane0);
                k--;
            }
            lane1 += (lane1 + lane1) * 709 - Integer.rotateLeft(lane1, ch & 0x1f);
            current.append((char) ch);
            // Bit 1 of the mix decides the boundary. When it is clear, the chunk closes after this
            // character; otherwise the character stays in the open chunk.
            int mode = (Integer.rotateLeft(lane2, 5) ^ lane0 ^ lane1) & 2;
            if (mode == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }
        // Flushes the last open chunk; without it, characters after the final boundary would be
        // lost. No chunk is ever empty, because one closes only right after a character is
        // appended.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    // Name: bucketByModFive
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public Map<Integer, List<Integer>> bucketByModFive(int[] input) {
        int lane0 = seed;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a669e8;
        int lane2 = 329673192;
        int total = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap iterates bucket keys in ascending order 0..4. Only buckets that receive a value
        // appear, so small inputs can return fewer than five keys and null input returns an empty
        // map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int i = 0;
        while (i < total) {
            // Values are visited last to first, so each list holds its entries in reverse input
            // order.
            int v = input[total - 1 - i];
            int shift = v & 0x1f;
            Integer.rotateRight(lane0, shift);
            for (int k = 0; k < 2; k++) {
                lane0 ^= lane0 >> (lane0 & 0x1f) ^ lane1 - lane1;
            }
            int mixed = lane2 - (lane0 + lane2) * 483;
            int k = 2;
            while (k > 0) {
                // The scaled sum wraps before it is compared with 16. The result picks between
                // reshaping mixed and rebuilding lane1.
                if ((lane1 + mixed) * 283 < 16) {
                    mixed = mixed >>> (lane1 & 0x1f) ^ Integer.rotateLeft(lane1, mixed & 0x1f);
                } else {
                    lane1 = (lane0 << (k & 0x1f)) + (Integer.bitCount(seed) ^ mixed);
                }
                k--;
            }
            int next = lane1 ^ v ^ lane0 - mixed;
            lane2 = Integer.bitCount(seed) ^ next;
            lane0 ^= lane2 >>> shift;
            lane1 = next + (lane2 - seed);
            // Clearing the sign bit before % 5 keeps bucket in 0..4; for example 2147483647 % 5 is
            // 2.
            int bucket = ((Integer.rotateLeft(lane2, 17) - lane1 ^ lane0) & 0x7fffffff) % 5;
            // Lists are created on the first use of a bucket, so every list in the result holds at
            // least one value.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The list stores v ^ lane1 rather than v, and lane1 differs per element.
            list.add(v ^ lane1);
            i++;
        }
        return buckets;
    }

    // Name: scrambleBytesKeyed
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public byte[] scrambleBytesKeyed(byte[] input, int key) {
        int lane0 = key ^ seed;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a66a4b;
        int lane2 = 329673291;
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        int i = 0;
        while (i < total) {
            int b = input[i];
            // Four rounds per byte. highestOneBit(k) gives 4, 2, 2, 1 for k = 4, 3, 2, 1, so the
            // rounds XOR different small bits into lane1.
            for (int k = 4; k > 0; k--) {
                lane0 ^= lane1 * b + (lane2 + lane2) * 589;
                int product = lane0 * lane2;
                lane1 = lane1 ^ Integer.highestOneBit(k) ^ product;
            }
            int rotated = Integer.rotateRight(lane1, seed & 0x1f);
            // The multiplications wrap; mixed blends the byte with lane2 and a rotated lane1.
            int mixed = rotated + ((lane2 + b) * 967 - (rotated + lane1) * 313);
            lane0 = mixed ^ lane2 << (mixed & 0x1f) ^ lane2 - lane2 + (b + lane1);
            for (int k = 0; k < 4; k++) {
                // Signed comparison. Each of four rounds either shifts lane0 against itself or
                // advances lane2, depending on the current lanes.
                if ((Integer.reverseBytes(lane1) ^ lane0) >= lane1) {
                    lane0 ^= lane0 >>> (lane0 & 0x1f);
                } else {
                    lane2 += Integer.rotateRight(lane1, seed & 0x1f);
                }
            }
            int mix = Integer.rotateLeft(lane2, 17) - lane1 ^ lane0;
            // The narrowing cast keeps the low 8 bits of mix.
            out[i] = (byte) mix;
            i++;
        }
        return out;
    }

    // Name: checksumLongsMixed
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public long[] checksumLongsMixed(int[] data) {
        int lane0 = seed;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a6690b;
        int lane2 = 329672971;
        int total = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[total];
        long fold = 0L;
        // Each element rewrites all three lanes, and in the usual branch lane0 is rebuilt directly
        // from v.
        for (int i = 0; i < total; i++) {
            int v = data[i];
            int mixed = lane1 ^ ((lane1 | v) ^ lane1 & 0x1a6);
            int next = lane2 - Integer.rotateLeft(mixed, lane0 & 0x1f);
            int probe = lane0 ^ (next ^ mixed);
            // The else arm runs only when seed ^ probe exactly equals v, that is, when probe
            // equals v ^ seed.
            if ((seed ^ probe) != v) {
                next = next - next - (next + mixed);
                lane0 = v * mixed;
            } else {
                lane0 = probe + ((Integer.lowestOneBit(probe) ^ probe) + seed * mixed);
            }
            lane2 = next + next * next;
            lane1 = mixed ^ mixed + mixed - (mixed << (seed & 0x1f));
            for (int k = 0; k < 2; k++) {
                // reverseBytes(0) is 0 and reverseBytes(1) is 0x01000000, so the two rounds differ
                // only in that top byte.
                lane1 = lane1 - (lane0 - lane1) ^ (Integer.reverseBytes(k) ^ lane2);
            }
            // XOR-accumulates the packed word, so out[i] is the XOR of every word up to i and
            // out[i] ^ out[i-1] recovers word i.
            fold ^= (long) (Integer.rotateLeft(lane2, 26) - lane1 ^ lane0) << 32 ^ lane2 & 0xffffffffL;
            out[i] = fold;
        }
        return out;
    }

    // Name: checksumLongsWide
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public long[] checksumLongsWide(int[] data) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a66b73;
        int lane2 = 329673587;
        int total = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[total];
        long fold = 0L;
        int i = 0;
        while (i < total) {
            int v = data[i];
            int mixed = lane2 ^ lane2 + v - (lane0 + lane0) * 793;
            int shift = lane0 & 0x1f;
            // The shift and the rotation both use lane0's low five bits as they were before this
            // update.
            lane0 -= (lane0 << shift) - Integer.rotateRight(lane0, shift);
            int k = 3;
            while (k > 0) {
                // In each of three rounds, the wrapped scaled lane sum is compared with 12. When
                // it differs, lane0 is rebuilt from mixed and lane1.
                if ((lane0 + lane1) * 93 == 12) {
                    lane1 -= mixed - lane1 + lane1 * v;
                } else {
                    lane0 = mixed ^ lane1 ^ mixed + lane1;
                }
                k--;
            }
            // The unsigned shift of mixed is compared signed against lane1.
            if (mixed >>> (lane1 & 0x1f) < lane1) {
                int current = seed;
                mixed = (mixed ^ mixed + lane1 - (lane1 ^ mixed)) + (lane1 * current + (lane1 - current));
            } else {
                lane0 *= lane1;
            }
            lane2 = (mixed ^ lane1 - v) - ((Integer.reverse(seed) ^ lane1) + (seed ^ lane0));
            // Adds rather than XORs, so fold is a running 64-bit sum that wraps on overflow, and
            // carries from the low half can reach the high half.
            fold += (long) (Integer.rotateLeft(lane2, 22) ^ lane0 ^ lane1) << 32 ^ lane2 & 0xffffffffL;
            out[i] = fold;
            i++;
        }
        return out;
    }

    // Name: prefixMapKeys
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int lane0 = seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a66923;
        // LinkedHashMap keeps output entries in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty below.
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null"
            // instead of throwing.
            String key = String.valueOf(entry.getKey());
            int idx = key.hashCode();
            // mixed and lane2 start from the lane0 and lane1 left by the previous entry. A key's
            // suffix therefore depends on the entries before it and on the map's iteration order.
            int mixed = lane1 + (((lane1 | lane1) ^ lane1 & 0x3c7) + ((lane1 | lane0) ^ lane1 & 0x1d7));
            int lane2 = lane0 ^ 0x274cd246;
            for (int k = 3; k > 0; k--) {
                if ((k + 329672994) * 117 == 14) {
                    mixed += mixed ^ mixed;
                } else {
                    mixed -= seed + lane2;
                }
            }
            lane0 = lane2 ^ ((lane2 + mixed) * 93 ^ 329672995 * mixed);
            // hashed is where the key's String.hashCode enters the lanes; the key affects the
            // state nowhere else.
            int hashed = mixed + (idx + mixed) * 431;
            for (int k = 0; k < 4; k++) {
                int step = lane0 ^ lane0 + 329672995;
                lane0 = step + ((329672995 >>> (step & 0x1f)) - (0x13a66923 ^ k));
            }
            lane1 = hashed ^ Integer.rotateLeft(329672995, seed & 0x1f);
            // toHexString prints the unsigned value in lowercase without leading zeros, so the
            // suffix is 1 to 8 hex digits.
            String mixedHex = Integer.toHexString(Integer.rotateLeft(329672995, 26) ^ lane0 ^ lane1);
            String value = String.valueOf(entry.getValue());
            // The new key is prefix + original key + hex suffix. If two entries produce the same
            // new key, the later value replaces the earlier one and the entry keeps its first
            // position.
            out.put(safePrefix + key + mixedHex, value);
        }
        return out;
    }

    // Name: mixWithKernel
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int mixWithKernel(int x) {
        // A new Hasher is created on every call, and the result combines whatever finalizeHash
        // returns for x with seed.
        Hasher kernel = new Hasher();
        int base = kernel.finalizeHash(x);
        int a = seed ^ base;
        int b = 0x13a66aa7 ^ Integer.reverseBytes(a);
        int c = (base | a) ^ a & 0x341;
        int d = a - (((seed | a) ^ a & 0x279) - (a ^ b));
        int e = d - (Integer.reverse(d) ^ c);
        int f = b + (Integer.rotateRight(e, c & 0x1f) + (seed + e) * 735);
        // Precedence groups this as (rotateLeft(c, 16) - f) ^ e.
        return Integer.rotateLeft(c, 16) - f ^ e;
    }

    // Name: scrambleBytesAlt
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public byte[] scrambleBytesAlt(byte[] input, int key) {
        int lane0 = key ^ seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a668db;
        int lane2 = 329672923;
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        int i = 0;
        while (i < total) {
            int b = input[i];
            // highestOneBit(seed) is the same for every byte, so each step toggles the same fixed
            // bit of lane1.
            lane1 ^= Integer.highestOneBit(seed);
            // The product wraps before it is compared with 15.
            if ((lane0 + b) * 955 == 15) {
                lane1 = (lane2 + lane0) * 629 ^ lane0 * lane0 + (lane1 ^ seed);
            } else {
                // lane2 - (lane2 + lane2) is -lane2 under wrap-around, so this arm negates lane2;
                // Integer.MIN_VALUE stays itself.
                lane2 -= lane2 + lane2;
            }
            // b * lane1 brings the signed byte into lane0. Precedence groups the line as (lane0 ^
            // (b * lane1)) - ((lane1 | lane2) ^ (lane1 & 0x17)).
            lane0 = (lane0 ^ b * lane1) - ((lane1 | lane2) ^ lane1 & 0x17);
            out[i] = (byte) (Integer.rotateLeft(lane2, 19) - lane1 ^ lane0);
            i++;
        }
        return out;
    }

    // Name: chunkStringAlt
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public String[] chunkStringAlt(String input) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a66a98;
        int lane2 = 329673368;
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < total) {
            // Reads in reverse, as chunkString does, so the concatenated chunks equal the reversed
            // 64-character prefix.
            int ch = working.charAt(total - 1 - i);
            // The scaled sum wraps before it is compared with 24.
            if ((lane0 + ch) * 429 > 24) {
                lane2 += Integer.lowestOneBit(seed) ^ lane2 ^ ((seed | lane2) ^ lane2 & 0x41);
                lane1 -= (lane0 + lane0) * 373 ^ lane1 * lane2;
            } else {
                lane0 = Integer.rotateLeft(lane2, ch & 0x1f);
            }
            lane1 -= Integer.rotateLeft(lane0, lane1 & 0x1f);
            int mixed = lane2 - (lane1 >> (ch & 0x1f) ^ Integer.rotateRight(lane1, lane0 & 0x1f));
            lane2 = mixed + mixed * lane0;
            lane0 += (lane1 + lane0) * 219;
            current.append((char) ch);
            // Both low bits must be zero to close a chunk, a stricter test than chunkString's
            // single bit.
            int mode = (Integer.rotateLeft(lane2, 26) - lane1 ^ lane0) & 3;
            if (mode == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }
        // Flushes the remaining characters; as in chunkString, no chunk is empty.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    // Name: hashStringWithSeed
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int hashStringWithSeed(String input, int seedOverride) {
        // seedOverride is XORed with seed rather than replacing it, so the seed field still
        // affects the result.
        int lane0 = seedOverride ^ seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a66991;
        int lane2 = 329673105;
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        int i = 0;
        while (i < total) {
            // Unlike the reversing readers, this method reads characters first to last.
            int ch = working.charAt(i);
            int m = lane1 ^ lane0 - lane0;
            // Holds for m in 1..2^30-1 and for m below -2^30, where doubling wraps. m = 5 gives 10
            // > 5, true; m = 0x40000000 doubles to a negative, false; m = -0x50000000 doubles to a
            // positive 0x60000000, true.
            if (m + m > m) {
                lane2 -= Integer.rotateLeft(lane2, seed & 0x1f);
                lane0 -= lane2 - lane0;
            } else {
                lane2 = Integer.reverse(lane0) ^ lane0;
            }
            int product = lane2 * m;
            int next = m - (product - product);
            for (int k = 4; k > 0; k--) {
                // Four rounds per character: each either mixes ch into lane2 or resets lane0 from
                // seed and next.
                if (((lane0 | next) ^ lane0 & 0x3d4) == lane2) {
                    lane2 = (lane2 ^ Integer.reverse(next)) + lane2 * ch;
                } else {
                    lane0 = seed + next;
                }
            }
            lane0 -= (Integer.highestOneBit(next) ^ lane0) - (Integer.bitCount(lane0) ^ next);
            lane1 = next + (lane0 - ch - (ch + lane2));
            i++;
        }
        // Precedence groups this as (rotateLeft(lane2, 23) + lane1) ^ lane0.
        return Integer.rotateLeft(lane2, 23) + lane1 ^ lane0;
    }

    // Name: scaleDoubles
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public double[] scaleDoubles(double[] input) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a66bb9;
        int lane2 = 329673657;
        int total = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[total];
        int i = 0;
        while (i < total) {
            double v = input[i];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that
            // differ only in the high word give the same bits: 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(v);
            for (int k = 0; k < 2; k++) {
                lane1 = lane1 >>> (lane1 & 0x1f) ^ seed + lane2;
            }
            for (int k = 2; k > 0; k--) {
                // The wrapped product is compared with lane0. When they differ, lane2 absorbs
                // lane0 and k.
                if ((lane0 + lane0) * 121 == lane0) {
                    int current = seed;
                    lane0 = (lane0 + current) * 343 + (current + lane1) * 197;
                } else {
                    lane2 -= (lane0 | k) ^ lane0 & 0x79;
                }
            }
            int current = seed;
            int mixed = lane0 - (lane0 ^ current ^ lane2 + current);
            lane1 -= (mixed | lane2) ^ mixed & 0x92 ^ mixed - mixed;
            lane0 = mixed + Integer.rotateLeft(lane1, lane1 & 0x1f);
            lane2 = lane2 + (current ^ mixed) - (lane1 - bits + bits * lane0);
            // denom is at least 1.0, so the division never divides by zero. lane1 =
            // Integer.MIN_VALUE gives 2147483649.0, because the cast to double happens before abs.
            double denom = Math.abs((double) lane1) + 1.0;
            // The multiplier is the low 7 bits plus 1, in 1..128, and always positive. Each output
            // keeps the sign of v, zero stays zero, and NaN or infinity pass through; with lane1 =
            // 0 and all low bits set, out[i] = v * 128.
            out[i] = v * (((Integer.rotateLeft(lane2, 13) + lane1 ^ lane0) & 0x7f) + 1.0) / denom;
            i++;
        }
        return out;
    }

    // Name: scrambleBytesRound
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public byte[] scrambleBytesRound(byte[] input, int key) {
        int lane0 = key ^ seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a66b0f;
        int lane2 = 329673487;
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        int i = 0;
        while (i < total) {
            int b = input[i];
            // lane1 and lane2 both advance before the byte is examined, so equal bytes meet
            // different states.
            lane1 += Integer.rotateLeft(lane1, lane0 & 0x1f) + (lane0 + lane2) * 333;
            lane2 += Integer.rotateLeft(lane2, lane2 & 0x1f) ^ Integer.rotateLeft(lane2, b & 0x1f);
            // Precedence groups this as (lane2 | b) ^ (lane2 & 0x30d), and only its low two bits
            // choose the arm.
            int mode = (lane2 | b) ^ lane2 & 0x30d;
            switch (mode & 3) {
                case 0:
                    // lane2 -= lane2 sets lane2 to zero in this arm.
                    lane2 -= lane2;
                    break;
                case 1:
                    lane2 += lane1 << (seed & 0x1f);
                    break;
                // Modes 2 and 3 share this arm, which rebuilds lane0 from lane2 and the byte.
                default:
                    lane0 = (lane2 ^ b) - (Integer.highestOneBit(lane1) ^ lane2);
                    break;
            }
            for (int k = 4; k > 0; k--) {
                // Four rounds: each either perturbs lane2 from lane0 and lane1 or adds lane1 -
                // seed to lane0.
                if ((lane0 ^ k) > lane2) {
                    lane2 = lane2 ^ Integer.reverse(lane0) ^ ((lane0 | lane1) ^ lane0 & 0x300);
                } else {
                    lane0 += lane1 - seed;
                }
            }
            // lane0 is rebuilt here from lane1 and lane2, so this byte reaches the output through
            // lane2, which absorbed it above.
            lane0 = lane1 - seed ^ Integer.rotateRight(lane2, lane2 & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(lane2, 26) ^ lane0 ^ lane1);
            i++;
        }
        return out;
    }

    // Name: checksumLongsSigned
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public long[] checksumLongsSigned(int[] data) {
        int lane0 = seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a668c2;
        int lane2 = 329672898;
        int total = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[total];
        long fold = 0L;
        int i = 0;
        while (i < total) {
            int v = data[i];
            // shift takes v's low five bits and is reused in mode 1.
            int shift = v & 0x1f;
            lane2 -= lane1 >>> shift;
            Integer.rotateLeft(lane1, shift);
            for (int k = 0; k < 4; k++) {
                // Four rounds subtract (lane0 ^ lane2) - (lane0 + lane2) from lane0; all
                // arithmetic wraps.
                lane0 -= (lane0 ^ lane2) - (lane0 + lane2);
            }
            // mode is 0..3, and modes 2 and 3 share the default arm.
            int mode = (Integer.bitCount(lane1) ^ lane2) & 3;
            switch (mode) {
                case 0:
                    lane1 -= (lane1 >>> (lane2 & 0x1f)) + (lane2 - lane0);
                    break;
                case 1:
                    lane1 ^= Integer.rotateRight(lane1, shift);
                    break;
                default:
                    lane0 += ((lane0 | lane1) ^ lane0 & 0x18c) - (lane0 + lane2) * 909;
                    break;
            }
            int mixed = lane1 - ((v + lane2) * 339 + ((seed | lane1) ^ lane1 & 0x4b));
            lane0 -= lane2 * lane0;
            lane1 = (mixed | lane0) ^ lane0 & 0x364;
            // An additive fold like checksumLongsWide, so out[i] - out[i-1] recovers word i modulo
            // 2^64.
            fold += (long) (Integer.rotateLeft(lane2, 19) - lane1 ^ lane0) << 32 ^ lane2 & 0xffffffffL;
            out[i] = fold;
            i++;
        }
        return out;
    }

    // Name: checksumLongsDecrement
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public long[] checksumLongsDecrement(int[] data) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a66931;
        int lane2 = 329673009;
        int total = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[total];
        long fold = 0L;
        for (int i = 0; i < total; i++) {
            int v = data[i];
            lane2 += (lane1 ^ lane2) - ((lane0 | lane0) ^ lane0 & 0x289);
            lane0 -= lane0 + lane1 + lane1 * lane0;
            int shift = lane2 & 0x1f;
            Integer.rotateLeft(lane0, shift);
            for (int k = 0; k < 4; k++) {
                lane0 += Integer.rotateRight(lane2, lane1 & 0x1f);
            }
            int v2 = Integer.rotateRight(lane0, shift) ^ lane0 * v;
            // Integer.reverse moves v's bits 31 and 30 to positions 0 and 1, so mode is v's top
            // two bits XOR lane2's low two bits.
            int mode = (Integer.reverse(v) ^ lane2) & 3;
            switch (mode) {
                case 0:
                    v2 = (lane2 << shift) + (lane0 >>> (lane0 & 0x1f));
                    break;
                case 1:
                    lane0 = Integer.reverseBytes(lane0) ^ v2;
                    break;
                default:
                    lane2 += lane0 >> shift;
                    break;
            }
            lane1 = v2 ^ Integer.bitCount(seed);
            // Subtracts each packed word, so fold is the negated running sum and out[i-1] - out[i]
            // recovers word i.
            fold -= (long) (Integer.rotateLeft(lane2, 3) + lane1 ^ lane0) << 32 ^ lane2 & 0xffffffffL;
            out[i] = fold;
        }
        return out;
    }

    // Name: gcdMix
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public long gcdMix(int a, int b) {
        // a and b first meet as a ^ b ^ seed, but a is used alone in several later steps and b
        // again in y, so argument order matters, unlike in combinePair.
        int lane0 = a ^ b ^ seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a66915;
        int lane2 = 329672981;
        for (int k = 0; k < 3; k++) {
            if (lane0 * lane0 == lane1) {
                lane0 = lane0 * a + (lane0 + lane2) * 181;
            } else {
                lane2 -= Integer.rotateLeft(lane0, lane1 & 0x1f) - (lane2 ^ lane0);
            }
        }
        int spread = (seed + lane0) * 945 - lane0 * lane1;
        int mixed = lane0 - (spread - lane1 - (Integer.bitCount(a) ^ lane1));
        int next = mixed + (((mixed | a) ^ mixed & 0x2e7) + (Integer.highestOneBit(mixed) ^ spread));
        int acc = next ^ (lane1 + spread) * 815 - (spread + next) * 537;
        for (int k = 0; k < 3; k++) {
            acc -= Integer.rotateLeft(lane1, seed & 0x1f) ^ spread - a;
            lane1 += acc >>> (acc & 0x1f);
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive at 2147483648. Adding (acc
        // & 0xff) + 1 makes x and y at least 1, so the loop starts with a non-zero divisor.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm replaces (x, y) with (y, x % y) until y is 0, leaving x as their
        // greatest common divisor. x = 13, y = 19 passes through (19, 13), (13, 6), (6, 1), (1, 0)
        // and leaves 1.
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int XOR expression is sign-extended to long before it meets x, so a negative mix
        // sets all 32 high bits.
        return x ^ (acc ^ Integer.rotateLeft(spread, 18) ^ lane1);
    }

    // Name: countStrings
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public Map<String, Integer> countStrings(String[] input) {
        int lane0 = seed;
        Integer.bitCount(lane0);
        // Reads at most 32 strings; a null array gives an empty map.
        int total = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int lane2 = 329673494;
        for (int i = 0; i < total; i++) {
            String s = input[i];
            // A null element hashes as 0 and is counted under an empty core.
            int hash = s == null ? 0 : s.hashCode();
            int mixed = lane2 ^ lane0 + lane0 + (Integer.lowestOneBit(seed) ^ lane0);
            lane2 = mixed - (mixed - lane0 >>> (hash & 0x1f));
            int doubled;
            int k = 2;
            do {
                int product = seed * lane2;
                doubled = lane2 + lane2;
                lane0 -= product ^ doubled;
                Integer.highestOneBit(k);
            } while (--k > 0);
            int rotated = Integer.rotateRight(lane2, lane0 & 0x1f);
            for (int j = 1; j > 0; j--) {
                if (rotated - lane2 < rotated) {
                    rotated -= rotated - hash ^ doubled;
                } else {
                    rotated += seed * lane2;
                }
            }
            String core = s == null ? "" : s.trim();
            // The key is the trimmed string plus the hex of a 5-bit value, one or two lowercase
            // digits from "0" to "1f". The lanes differ per position, so the same text can land
            // under different keys, and " ab" and "ab" share a core.
            String key = core + Integer.toHexString((Integer.rotateLeft(lane2, 9) ^ lane0 ^ rotated) & 0x1f);
            Integer current = out.get(key);
            // The first occurrence stores 1, and LinkedHashMap keeps keys in first-seen order.
            out.put(key, current == null ? 1 : current + 1);
        }
        return out;
    }

    // Name: chunkStringByBits
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public String[] chunkStringByBits(String input) {
        int lane0 = seed;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a668eb;
        int lane2 = 329672939;
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < total) {
            // Reads last to first, so the chunks join into the reversed 64-character prefix.
            int ch = working.charAt(total - 1 - i);
            // Four rounds per character that do not involve ch; ch enters the lanes only through
            // the shift in the lane0 update below.
            for (int k = 0; k < 4; k++) {
                int sum = lane1 + lane2;
                if (sum * 213 != lane2) {
                    lane0 -= (lane0 | lane0) ^ lane0 & 0x25a ^ ((seed | lane0) ^ lane0 & 0x323);
                } else {
                    lane2 += sum * 871 ^ (lane1 ^ k);
                }
            }
            int mixed = lane1 ^ (lane1 + lane2) * 915;
            lane2 = (lane2 + mixed) * 689 + (Integer.lowestOneBit(mixed) ^ lane0);
            lane0 = lane0 - (mixed >> (ch & 0x1f)) ^ lane2 * mixed;
            lane1 = mixed ^ (lane2 - lane0 ^ (Integer.bitCount(seed) ^ lane2));
            current.append((char) ch);
            // Only bit 0 decides, a single-bit test like chunkString's but on a different bit.
            int mode = (Integer.rotateLeft(lane2, 28) - lane1 ^ lane0) & 1;
            if (mode == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }
        // Flushes the trailing characters; no chunk is empty.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    // Name: scrambleBytesWindow
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public byte[] scrambleBytesWindow(byte[] input, int key) {
        int lane0 = key ^ seed;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a6687c;
        int lane2 = 329672828;
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        int i = 0;
        while (i < total) {
            int b = input[i];
            // A fresh three-element window is built from the current lanes for each byte and
            // folded into lane1 in index order.
            int[] w = new int[]{lane2 * lane0, Integer.reverse(lane1) ^ lane2, (lane0 | lane0) ^ lane0 & 0x2c7};
            for (int k = 0; k < 3; k++) {
                lane1 ^= ((lane1 | lane2) ^ lane1 & 0x287) + (w[k] ^ lane1);
            }
            for (int k = 0; k < 4; k++) {
                // The arithmetic right shift keeps lane0's sign bit.
                lane0 >>= lane1 & 0x1f;
                lane2 ^= lane1 - lane2 + (lane0 ^ k);
            }
            int mixed = (seed | lane2) ^ lane2 & 0x7e;
            int shift = lane1 & 0x1f;
            // Precedence makes this lane0 += ((mixed - rotateLeft(lane1, shift)) ^ b), so the byte
            // is XORed in after the subtraction.
            lane0 += mixed - Integer.rotateLeft(lane1, shift) ^ b;
            int next = lane2 ^ lane1 << shift;
            lane2 = next ^ (lane0 >> (lane0 & 0x1f)) + (lane0 ^ next);
            lane1 -= lane1 ^ lane2 ^ lane1 >> (lane2 & 0x1f);
            // The low 8 bits of the packed mix become the output byte.
            out[i] = (byte) (Integer.rotateLeft(lane2, 27) + lane1 ^ lane0);
            i++;
        }
        return out;
    }

    // Name: mixPair
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int mixPair(int a, int b) {
        // The inputs combine as b ^ a ^ seed, but a's low five bits also serve as shift counts, so
        // swapping the arguments can change the result.
        int lane0 = b ^ a ^ seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a66aa3;
        // The wrapped product is compared with 14, and only then does lane0 take the extra
        // correction.
        if ((seed + lane1) * 893 < 14) {
            lane0 = lane0 - (329673379 + lane0 ^ (Integer.reverse(lane1) ^ 0x13a66aa3))
                    + ((lane1 >> (a & 0x1f)) + seed * 329673379);
        }
        int lane2 = 0x13a66aa3 ^ ((329673379 + lane0) * 141 ^ lane0 * 329673379);
        Integer.highestOneBit(lane0);
        for (int k = 0; k < 2; k++) {
            // The right side includes lane0 itself, which cancels under ^=, so each round sets
            // lane0 to reverse(lane1) ^ rotateRight(old lane0, lane2 & 0x1f).
            lane0 ^= Integer.reverse(lane1) ^ lane0 ^ Integer.rotateRight(lane0, lane2 & 0x1f);
        }
        int current = seed;
        int mixed = lane2 ^ lane1 - current;
        // The shift amount for lane1 is (lane0 + (lane1 >>> (a & 0x1f))) & 0x1f, because + binds
        // tighter than &.
        return (Integer.highestOneBit(current) ^ mixed) - (lane1 >>> (lane0 + (lane1 >>> (a & 0x1f)) & 0x1f))
                ^ Integer.rotateLeft(mixed, 4) + lane1;
    }

    // Name: mixPairAlt
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int mixPairAlt(int a, int b) {
        // The inputs combine as b ^ a ^ seed, and a is used again in modes 1 and 3, so argument
        // order can matter.
        int lane0 = b ^ a ^ seed;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a6696b;
        int lane2 = lane1 - ((lane1 >> (lane0 & 0x1f)) + (lane0 << 11));
        // spread depends only on seed and lane0, and it sets the shift used on both lane0 and
        // spread itself.
        int spread = 329673067 - ((seed + 329673067) * 329 + (Integer.bitCount(329673067) ^ lane0));
        int shift = spread & 0x1f;
        int shifted = lane0 >> shift;
        for (int k = 0; k < 2; k++) {
            lane2 += lane0;
        }
        int mixed = lane2 ^ ((seed | lane0) ^ lane0 & 0x3bd) - (spread >>> shift);
        // mode comes from spread alone, so the arm is fixed before mixed is used; each of the
        // values 0..3 has its own arm.
        int mode = ((spread | spread) ^ spread & 0x3a0) & 3;
        switch (mode) {
            case 0:
                mixed = mixed * mixed + shifted;
                break;
            case 1:
                mixed ^= lane0 + a + ((a | lane0) ^ lane0 & 0x1a1);
                break;
            case 2:
                lane0 += (mixed | lane0) ^ mixed & 0x202;
                break;
            default:
                lane0 ^= (spread + mixed) * 223 + ((a | mixed) ^ mixed & 0x201);
                break;
        }
        return Integer.rotateLeft(spread, 16) ^ lane0 ^ mixed;
    }

    // Name: chunkStringByMask
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public String[] chunkStringByMask(String input) {
        int lane0 = seed;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a66c22;
        int lane2 = 329673762;
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < total) {
            int ch = working.charAt(total - 1 - i);
            // Four rounds per character that do not involve ch; lane1 advances from lane2 and from
            // lane0 plus the round index.
            for (int k = 0; k < 4; k++) {
                lane1 = (lane1 ^ lane2) - (lane0 + k);
            }
            // Precedence groups this as (lane0 | ch) ^ (lane0 & 0x3b6); its low two bits pick one
            // of four arms.
            int mode = ((lane0 | ch) ^ lane0 & 0x3b6) & 3;
            switch (mode) {
                case 0: {
                    int shift = ch & 0x1f;
                    lane0 -= Integer.rotateRight(lane2, shift) - (lane0 << shift);
                    break;
                }
                case 1:
                    lane0 = (lane0 ^ lane2) - ((lane2 | lane2) ^ lane2 & 0x86);
                    break;
                case 2:
                    lane1 ^= (lane2 << (seed & 0x1f)) ^ (lane2 + lane0) * 651;
                    break;
                default:
                    lane1 ^= (lane1 + lane0) * 343 ^ ((seed | lane0) ^ lane0 & 0x3b9);
                    break;
            }
            int mixed = lane0 ^ (lane0 - lane1 ^ ((lane1 | lane0) ^ lane1 & 0x27f));
            lane2 += (mixed >>> (ch & 0x1f)) + ((seed | mixed) ^ mixed & 0x1fe);
            lane1 -= lane2 ^ mixed;
            lane0 = mixed + Integer.rotateLeft(lane2, lane1 & 0x1f);
            current.append((char) ch);
            // All three low bits must be zero to split here, a stricter test than the one- and
            // two-bit tests of the other splitters.
            int mode2 = (Integer.rotateLeft(lane2, 24) ^ lane0 ^ lane1) & 7;
            if (mode2 == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }
        // Flushes the trailing characters; no chunk is empty.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    // Name: scrambleBytesCarry
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public byte[] scrambleBytesCarry(byte[] input, int key) {
        int lane0 = key ^ seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a669a5;
        int lane2 = 329673125;
        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];
        for (int i = 0; i < total; i++) {
            int b = input[i];
            int mixed = lane0 ^ (lane0 + lane1) * 629;
            // next starts from lane2 rotated by seed's low bits, plus lane1 ^ mixed.
            int next = Integer.rotateRight(lane2, seed & 0x1f) + (lane1 ^ mixed);
            for (int k = 0; k < 2; k++) {
                next -= Integer.rotateLeft(mixed, lane2 & 0x1f) + seed * lane2;
                mixed -= mixed * next;
            }
            // Precedence makes this (next * mixed) & 3, a value 0..3 that selects one of the
            // numbered arms.
            int mode = next * mixed & 3;
            switch (mode) {
                case 0:
                    lane2 ^= Integer.highestOneBit(lane2);
                    break;
                case 1:
                    lane2 += lane2 ^ b;
                    break;
                case 2:
                    next += (next + lane2) * 181;
                    break;
                case 3:
                    lane2 -= (lane2 + mixed) * 639;
                    break;
                default:
                    lane2 += Integer.reverse(lane2) ^ lane2;
                    break;
            }
            // An arithmetic shift by mixed's own low five bits; lane0 for the next byte comes only
            // from mixed.
            lane0 = mixed >> (mixed & 0x1f);
            // The byte enters lane1 through a final XOR. Precedence groups the left side as ((next
            // ^ next) + (lane2 + lane0) + next) ^ b.
            lane1 = (next ^ next) + (lane2 + lane0) + next ^ b;
            // lane2 is scaled by seed, with wrap-around, once per byte.
            lane2 *= seed;
            out[i] = (byte) (Integer.rotateLeft(lane2, 1) + lane1 ^ lane0);
        }
        return out;
    }

    // Name: foldLongs
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public long foldLongs(long[] input) {
        int lane0 = seed;
        int lane1 = Integer.bitCount(lane0) ^ 0x13a66acf;
        int lane2 = 329673423;
        int total = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < total; i++) {
            // Reads the last of up to 32 values first; values past index 31 are ignored.
            long v = input[total - 1 - i];
            // XORs the high and low halves, the same fold Long.hashCode uses, so
            // 0x0000000100000001L and 0L both give hash 0.
            int hash = (int) (v ^ (v >>> 32));
            int merged = lane2 | hash;
            for (int k = 0; k < 3; k++) {
                lane1 += lane2 ^ lane0;
            }
            int mixed = lane0 - (lane1 - lane0 - (merged ^ lane2 & 0x27a));
            lane2 ^= lane2 - mixed - (lane1 + lane2);
            lane0 = ((hash | lane1) ^ lane1 & 0x1be) - Integer.rotateLeft(mixed, mixed & 0x1f);
            // highestOneBit(seed) is fixed within a call, so the arm is chosen by lane0's low two
            // bits under that fixed XOR.
            int mode = (Integer.highestOneBit(seed) ^ lane0) & 3;
            switch (mode) {
                case 0:
                    lane2 = lane1 * lane2 + ((lane1 | lane0) ^ lane1 & 0xff) ^ lane2;
                    break;
                case 1:
                    lane0 = lane2 + lane2;
                    break;
                case 2:
                    lane0 = Integer.bitCount(lane1) ^ lane0 ^ lane0;
                    break;
                case 3:
                    lane0 += (lane2 + lane0) * 869;
                    break;
                default:
                    lane2 += (lane1 + lane1) * 633 - (lane0 << (lane1 & 0x1f));
                    break;
            }
        }
        // Packed like the other long results: the high word comes from the lanes and the low word
        // from lane2.
        return (long) (Integer.rotateLeft(lane2, 19) + lane1 ^ lane0) << 32 ^ lane2 & 0xffffffffL;
    }

    // Name: hashGridAlt
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public long hashGridAlt(int[][] grid) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a66aad;
        int lane2 = 329673389;
        // Uses the same 16 by 16 limit and null-row skipping as hashGrid.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = row[j];
                // (lane0 - seed) - (lane0 - v) equals v - seed even under wrap-around, so mixed is
                // lane2 + v - seed.
                int mixed = lane2 + (lane0 - seed - (lane0 - v));
                // Modes 2 and 3 share the default arm.
                int mode = ((v | mixed) ^ mixed & 0x7a) & 3;
                int t;
                switch (mode) {
                    case 0:
                        t = lane1 ^ Integer.rotateRight(mixed, mixed & 0x1f);
                        break;
                    case 1:
                        t = lane1 + ((lane0 >>> (lane0 & 0x1f)) + Integer.rotateLeft(lane0, lane1 & 0x1f));
                        break;
                    default:
                        t = lane1 - (lane0 + lane0 - ((mixed | mixed) ^ mixed & 0x21a));
                        break;
                }
                int next = mixed ^ ((t | t) ^ t & 0x81 ^ ((t | mixed) ^ t & 0x370));
                lane1 = t ^ Integer.rotateLeft(t, next & 0x1f);
                // Precedence groups this as next ^ (seed + lane0). lane0 is not reassigned in this
                // method, so every cell reads seed through it.
                lane2 = next ^ seed + lane0;
            }
        }
        return (long) (Integer.rotateLeft(lane2, 27) - lane1 ^ lane0) << 32 ^ lane2 & 0xffffffffL;
    }

    // Name: mixInts
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int[] mixInts(int[] input) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a66ab1;
        int lane2 = 329673393;
        int total = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = input[i];
            // mixed comes only from lane2 and seed; v has not entered yet.
            int mixed = lane2 - (seed ^ lane2);
            // Four rounds recompute lane1 from mixed and lane0, each rotating by the previous
            // lane1's low bits.
            for (int k = 0; k < 4; k++) {
                lane1 = Integer.rotateRight(mixed, lane1 & 0x1f) ^ (Integer.reverseBytes(lane0) ^ lane0);
            }
            lane0 += lane0 - lane1;
            // v is XORed into lane2 last, so it shapes this output and, through lane2, every later
            // one.
            lane2 = mixed - (lane1 + lane0) ^ v;
            // One output per input, at most 32, each a running transform rather than a copy.
            out[i] = Integer.rotateLeft(lane2, 26) - lane1 ^ lane0;
        }
        return out;
    }

    // Name: scrambleStringAlt
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public String scrambleStringAlt(String input) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a6699a;
        int lane2 = 329673114;
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            int ch = working.charAt(total - 1 - i);
            // The product lane2 * ch wraps before the XOR.
            lane2 ^= lane2 * ch;
            // Modes 2 and 3 share the default arm.
            int mode = (lane2 ^ lane0) & 3;
            switch (mode) {
                case 0:
                    lane1 += Integer.rotateRight(lane2, lane1 & 0x1f);
                    break;
                case 1:
                    lane0 = lane0 + lane2 + (lane0 + lane0) * 343;
                    break;
                default:
                    lane1 ^= Integer.rotateLeft(lane2, ch & 0x1f);
                    break;
            }
            int rotated = lane0 - Integer.rotateLeft(lane0, lane2 & 0x1f);
            // lane1 ^ (ch ^ lane1) equals ch, so mixed holds the character code.
            int mixed = lane1 ^ (ch ^ lane1);
            lane1 = mixed - (rotated ^ mixed);
            lane0 = Integer.bitCount(seed) ^ lane1;
            // Output chars again lie in 32..95, one per character read, in reversed order of the
            // input prefix.
            sb.append((char) (((Integer.rotateLeft(lane2, 9) ^ lane0 ^ lane1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Name: hashStringMixed
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int hashStringMixed(String input, int seedOffset) {
        int lane0 = seedOffset ^ seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a668a0;
        int lane2 = 329672864;
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        for (int i = 0; i < total; i++) {
            int ch = working.charAt(i);
            // Precedence groups this as (lane1 * lane1) & 3.
            int mode = lane1 * lane1 & 3;
            switch (mode) {
                case 0:
                    lane1 -= (seed + lane0) * 923;
                    break;
                case 1:
                    lane0 += (lane2 | ch) ^ lane2 & 0x391;
                    break;
                case 2:
                    lane1 -= (seed + lane1) * 549;
                    break;
                case 3:
                    lane1 = Integer.reverseBytes(ch) ^ lane0;
                    break;
                default:
                    lane0 *= lane2;
                    lane0 += Integer.reverse(seed) ^ lane2;
                    break;
            }
            // Four rounds play lane1 and lane2 against each other; lane2 drops by twice lane1 in
            // each round.
            for (int j = 0; j < 4; j++) {
                lane1 -= lane1 << (lane1 & 0x1f) ^ (lane1 + lane2) * 883;
                lane2 -= lane1 + lane1;
            }
            lane1 ^= Integer.rotateRight(lane2, lane2 & 0x1f);
            // ch enters both as a multiplier of lane2 and, masked to 0..31, as the left-shift
            // count for lane1.
            int mixed = lane0 - lane2 * ch - ((lane2 >> (seed & 0x1f)) - (lane1 << (ch & 0x1f)));
            lane0 = mixed + (Integer.reverseBytes(mixed) ^ mixed ^ lane1 + ch);
            lane2 += (ch + lane2) * 139 ^ lane2 + lane2;
        }
        return Integer.rotateLeft(lane2, 17) ^ lane0 ^ lane1;
    }

    // Name: mixIntDeep
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int mixIntDeep(int x) {
        int lane0 = seed ^ x;
        int lane1 = Integer.reverseBytes(lane0) ^ 0x13a66a86;
        int lane2 = 329673350;
        int lane3 = lane0 - ((lane0 + x) * 437 - ((lane1 | 0x13a66a86) ^ lane1 & 0x16e));
        int acc = lane1 + (seed ^ lane3);
        for (int k = 3; k > 0; k--) {
            // acc takes (lane2 + lane3) * 123 XORed in on each of three rounds.
            acc ^= (lane2 + lane3) * 123;
            // lane2 + (lane3 - lane2) equals lane3, so from the first round on lane2 holds lane3.
            lane2 += lane3 - lane2;
        }
        int zero = lane3 ^ lane3;
        int mixed = acc - (zero - (lane3 + x));
        int next = zero + (Integer.reverseBytes(x) ^ mixed);
        // Precedence groups this as (rotateLeft(...) + mixed) ^ (next + ((lane2 * next) ^ (next ^
        // lane2))).
        return Integer.rotateLeft((seed + mixed) * 685 + (lane2 ^ lane2), 4) + mixed
                ^ next + (lane2 * next ^ (next ^ lane2));
    }

    // Name: mixPairDeep
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public int mixPairDeep(int a, int b) {
        int lane0 = b ^ a ^ seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a6697a;
        int lane2 = 329673082;
        int current = seed;
        // The arm is chosen from lane1 and seed before a is used on its own.
        int mode = lane1 * current & 3;
        switch (mode) {
            case 0:
                lane2 = Integer.rotateLeft(lane0, 26);
                break;
            case 1:
                lane0 = Integer.reverse(lane1) ^ lane1 ^ lane1 - lane1;
                break;
            case 2:
                lane0 = (current + lane1) * 839;
                break;
            default:
                lane1 += (lane0 + lane0) * 927;
                break;
        }
        // a enters directly here and in next, so argument order matters.
        int mixed = lane1 + ((lane2 + a) * 95 - Integer.rotateRight(lane2, a & 0x1f));
        int latest = seed;
        int product = lane0 * latest;
        int next = lane0 + (a ^ mixed ^ mixed * mixed);
        // Rotates by 1; product's low five bits set the unsigned shift of next.
        return Integer.rotateLeft((next >>> (product & 0x1f)) + (Integer.highestOneBit(latest) ^ product) ^ product, 1)
                ^ next ^ mixed;
    }

    // Name: countStringsHex
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public Map<String, Integer> countStringsHex(String[] input) {
        int lane0 = seed;
        int lane1 = Integer.reverse(lane0) ^ 0x13a66af2;
        int lane2 = 329673458;
        int total = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String s = input[i];
            // A null entry hashes as 0 and uses an empty core; hash's low five bits set both
            // rotation amounts.
            int hash = s == null ? 0 : s.hashCode();
            int shift = hash & 0x1f;
            int mixed = Integer.rotateRight(lane2, shift) - Integer.rotateLeft(lane1, shift);
            lane1 = lane1 * mixed + (lane1 & 0x19c ^ (hash | lane1));
            lane0 -= Integer.rotateLeft(mixed, mixed & 0x1f) ^ ((seed | mixed) ^ mixed & 0x3aa);
            int next = mixed + ((Integer.reverse(lane1) ^ lane1) - (lane0 + mixed));
            lane2 = next - (next + lane0);
            // Four rounds subtract lane0 - seed from lane2 each time and fold lane0 into lane1.
            for (int k = 4; k > 0; k--) {
                lane2 -= lane0 - seed;
                lane1 += (lane0 | lane1) ^ lane0 & 0x2b;
            }
            String core = s == null ? "" : s.trim();
            // The suffix comes from five bits, "0" to "1f"; the trimmed text plus the suffix forms
            // the counting key.
            String key = core + Integer.toHexString((Integer.rotateLeft(lane2, 26) + lane1 ^ lane0) & 0x1f);
            Integer cur = out.get(key);
            int count = cur == null ? 1 : cur + 1;
            // Repeated keys increment their count, and insertion order is kept.
            out.put(key, count);
        }
        return out;
    }

    // Name: chunkStringList
    // Invariants: deterministic for same inputs
    // Failure Modes: none
    public List<String> chunkStringList(String input) {
        int lane0 = seed;
        // Keeps only two lanes; lane2 starts from the byte-reversed seed.
        int lane2 = Integer.reverseBytes(lane0) ^ 0x13a66a65;
        String working = input == null ? "" : input;
        int total = Math.min(working.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < total; i++) {
            // Reads last to first, so the chunks join into the reversed 64-character prefix.
            int ch = working.charAt(total - 1 - i);
            lane0 = lane0 - (lane0 + ch + (lane2 << (lane0 & 0x1f))) + ch ^ lane2 * ch;
            for (int k = 2; k > 0; k--) {
                int mixed = lane2 - (lane2 - lane0 ^ ((lane0 | 0x13a66a65) ^ lane0 & 0x33));
                lane2 = mixed ^ 329673317 + mixed;
            }
            int next = lane2 + Integer.rotateRight(329673317, 5);
            lane2 = next - ((0x13a66a65 | next) ^ 0x240 ^ next >>> (lane0 & 0x1f));
            current.append((char) ch);
            // Bit 2 of the mix decides splitting; this method returns the mutable ArrayList itself
            // rather than an array.
            if (((Integer.rotateLeft(329673317, 7) + lane2 ^ lane0) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing characters; no chunk is empty.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }
}
